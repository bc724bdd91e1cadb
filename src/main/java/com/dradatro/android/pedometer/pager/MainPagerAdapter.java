/*
 * Main view pager whose pages depend on two flags. The pro flag is read once at construction; the
 * session-running flag is read at construction and later set through setSessionRunning. Non-pro
 * users get an upgrade page, and a running session drops the history page. getCount, getPageTitle
 * and getFragmentClass each derive the same page list from these flags, and item ids are
 * class-name hashes so findFragment can locate an attached page.
 */
package com.dradatro.android.pedometer.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dradatro.android.pedometer.PedometerSettings;
import com.dradatro.android.pedometer.fragments.DefaultFragment;
import com.dradatro.android.pedometer.fragments.HistoryFragment;
import com.dradatro.android.pedometer.fragments.MainFragment;
import com.dradatro.android.pedometer.fragments.MoreAppsFragment;
import com.dradatro.android.pedometer.fragments.UpgradeFragment;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;

import java.util.Locale;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private boolean sessionRunning = false;
    private boolean proUser = false;
    private Context context;

    private final int[] allTitles = {R.string.title_history, R.string.title_main,
                                     R.string.title_go_pro, R.string.more_apps};
    private final int[] titlesWithoutHistory = {R.string.title_main, R.string.title_go_pro,
                                                R.string.more_apps};
    /**
     * Despite the name, this list holds history, main and more apps: the pro layout with no
     * running session.
     */
    private final int[] titlesWithoutMain = {R.string.title_history, R.string.title_main,
                                             R.string.more_apps};

    private final int[] titlesMainAndMore = {R.string.title_main, R.string.more_apps};

    public MainPagerAdapter(FragmentManager fm, Context context) {
        super(fm);

        this.context = context;
        this.proUser = PedometerSettings.getInstance().isPro();
        this.sessionRunning = PedometerViewModel.getInstance().getCurrentSessionViewModel()
                                                 .isSessionRunning();

    }

    private Class<? extends Fragment> getFragmentClass(int position) {

        if (sessionRunning) {
            // Shifting by one skips history. Example: a non-pro user with a running session has
            // three pages, so positions 0, 1, 2 become 1, 2, 3 and map to main, upgrade and more
            // apps.
            position++; // there are fewer items, therefore, in order to match
        } // them, position has to be incremented
        // pro users have no go pro page so the size is 3 instead of the default
        // of 4
        // proUsers (size = 3): history, main, more apps
        // otherUsers (size = 4): history, main, goPro, more apps
        Class fragmentClass;
        if (proUser) {
            switch (position) {
                case 0:
                    fragmentClass = HistoryFragment.class;
                    break;
                case 1:
                    fragmentClass = MainFragment.class;
                    break;
                case 2:
                    fragmentClass = MoreAppsFragment.class;
                    break;
                default:
                    // Any position past the pro list, such as 3, falls back to DefaultFragment.
                    fragmentClass = DefaultFragment.class;
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    fragmentClass = HistoryFragment.class;
                    break;
                case 1:
                    fragmentClass = MainFragment.class;
                    break;
                case 2:
                    fragmentClass = UpgradeFragment.class;
                    break;
                case 3:
                    fragmentClass = MoreAppsFragment.class;
                    break;
                default:
                    fragmentClass = DefaultFragment.class;
                    break;
            }
        }
        return fragmentClass;
    }

    @Override
    public Fragment getItem(int position) {
        String fragmentClassName = getFragmentClass(position).getName();
        // Fragment.instantiate builds a new instance from the class name using its no-argument
        // constructor.
        return Fragment.instantiate(context, fragmentClassName);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager re-query every item after notifyDataSetChanged, which lets
        // pages shift when a session starts or stops.
        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // The id follows the fragment class, not the position, so a page keeps its id and fragment
        // tag when shifting moves it to a new position.
        return getFragmentClass(position).getName().hashCode();
    }

    @Override
    public int getCount() {
        // Four pages for non-pro users and three for pro users, one fewer while a session runs:
        // counts of 4, 3, 3 and 2.
        int count = 3;
        if (proUser) {
            if (sessionRunning) {
                count = 2;
            }

        } else {
            if (!sessionRunning) {
                count = 4;
            }
        }

        return count;
    }

    public void setSessionRunning(boolean sessionRunning) {
        this.sessionRunning = sessionRunning;
        notifyDataSetChanged();
    }

    public int getVisibleCount() {
        // In each of the four cases this comes to one less than getCount: pro 2 or 1, non-pro 3 or
        // 2.
        int count;

        if (proUser) {
            // a pro user sees two pages
            count = 2;
        } else {
            // otherwise he sees three pages
            count = 3;
        }
        if (sessionRunning) {
            // but if he starts a session, he sees one page less
            count--;
        }

        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        int[] titles;
        if (proUser) {
            if (sessionRunning) {
                titles = titlesMainAndMore;
            } else {
                titles = titlesWithoutMain;
            }
        } else {
            if (sessionRunning) {
                titles = titlesWithoutHistory;
            } else {
                titles = allTitles;
            }
        }
        String title = context.getResources().getString(titles[position]);
        // Locale.US keeps the upper-casing the same whatever the device locale is.
        title = title.toUpperCase(Locale.US);
        return title;
    }

    public Fragment findFragment(FragmentManager manager, int index) {
        // This tag matches the one FragmentPagerAdapter gives a fragment it adds to the pager with
        // id R.id.pager, so the lookup finds the fragment for the page at index, or null when none
        // was added.
        return manager.findFragmentByTag("android:switcher:" + R.id.pager + ":" + getItemId(index));
    }
}
