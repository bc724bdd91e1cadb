/*
 * Summary pager whose pages are chosen by three flags fixed at construction: whether a session is
 * running, whether the user is pro and whether the session is finished. The page count is cached.
 * Each index getter returns a position or -1, and createFragment matches the requested position
 * against them in turn.
 */
package com.dradatro.android.pedometer.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dradatro.android.common.adapter.CachingFragmentPagerAdapter;
import com.dradatro.android.pedometer.fragments.AdditionalInfoFragment;
import com.dradatro.android.pedometer.fragments.GoProFragment;
import com.dradatro.android.pedometer.fragments.StepFrequencyZonesFragment;
import com.dradatro.android.pedometer.fragments.SummaryFragment;
import com.dradatro.android.pedometer.pro.R;

public class SummaryPagerAdapter extends CachingFragmentPagerAdapter {

    private boolean sessionRunning = false;
    private boolean proUser = false;
    private boolean sessionFinished = false;
    private int[] summaryTitles = {R.string.title_summary, R.string.title_additional_infos};
    private int[] zoneTitles = {R.string.step_frequency_zones, R.string.title_summary, R.string.title_additional_infos};
    private Context context;
    private int pageCount = 0;

    public SummaryPagerAdapter(FragmentManager fm, Context context, boolean sessionRunning, boolean proUser, boolean sessionFinished) {
        super(fm, context);

        this.context = context;
        this.sessionRunning = sessionRunning;
        this.proUser = proUser;
        this.sessionFinished = sessionFinished;
        pageCount = computePageCount();
    }

    @Override
    public Fragment createFragment(int position) {

        Fragment fragment = null;

        // Example: running, unfinished and pro gives three pages, GoProFragment at 0,
        // SummaryFragment at 1 and AdditionalInfoFragment at 2. A non-pro user without a running
        // session gets one page, SummaryFragment at 0.
        if (position == getStepZonesIndex()) {
            fragment = StepFrequencyZonesFragment.newInstance();
        } else if (position == getSummaryIndex()) {
            fragment = GoProFragment.newInstance();
        } else if (position == getAdditionalInfoIndex()) {
            fragment = SummaryFragment.newInstance();
        } else if (position == getDiscardedIndex()) {
            fragment = AdditionalInfoFragment.newInstance();
        }

        // Stays null for a position that none of the getters return.
        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public void notifyDataSetChanged() {
        // The cached count is recomputed before the base class notifies, so getCount agrees with
        // the current flags.
        pageCount = computePageCount();
        super.notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getResources().getString(getTitles()[position]).toUpperCase();
    }

    private int[] getTitles() {
        return sessionRunning ? zoneTitles : summaryTitles;
    }

    private int computePageCount() {
        // Three slots while a session runs and two otherwise, minus one for non-pro users: 3, 2, 2
        // or 1 pages.
        int pageCount = sessionRunning ? zoneTitles.length : summaryTitles.length;
        if (!proUser) {
            pageCount--;
        }
        return pageCount;
    }

    public int getStepZonesIndex() {
        return sessionRunning && sessionFinished ? 0 : -1;
    }

    public int getSummaryIndex() {
        return sessionRunning && !sessionFinished ? 0 : -1;
    }

    public int getAdditionalInfoIndex() {
        return sessionRunning ? 1 : 0;
    }

    public int getDiscardedIndex() {
        // -1 for non-pro users removes the last slot, matching the one page computePageCount
        // subtracts for them.
        return !proUser ? -1 : sessionRunning ? 2 : 1;
    }


}
