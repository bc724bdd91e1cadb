/*
 * Reuses the shared cross-promotion fragment unchanged, under the pedometer's fragments package.
 */
package com.dradatro.android.pedometer.fragments;

import com.dradatro.android.common.ui.fragments.CrossPromoFragment;

public class DefaultFragment extends CrossPromoFragment {

}
