package com.dradatro.android.common.viewmodel;

import android.os.Bundle;

import com.dradatro.android.common.fragments.WhatsNewFragment;

/**
 * One page of the what's new tour: the fragment to show and its arguments.
 */
public class WhatsNewViewModel {
    public Class<? extends WhatsNewFragment> fragment;
    public Bundle bundle;
}
