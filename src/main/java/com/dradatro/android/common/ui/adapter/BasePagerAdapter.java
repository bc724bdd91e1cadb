package com.dradatro.android.common.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dradatro.android.common.ui.fragments.LoginFragment;

/**
 * Pager adapter of the login screen: the login selection page and the email login page follow
 * any welcome pages.
 */
public abstract class BasePagerAdapter extends FragmentPagerAdapter {

    public BasePagerAdapter(FragmentManager manager) {
        super(manager);
    }

    /** Position of the login selection page. */
    public abstract int getFirstPosition();

    /** Position of the email login page. */
    public abstract int getSecondPosition();

    public abstract LoginFragment getSecondFragment();

    /** The fragment the pager holds at the position, or null. */
    public abstract Fragment getExistingItem(FragmentManager fm, int position);
}
