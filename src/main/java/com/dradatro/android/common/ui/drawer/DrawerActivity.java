/*
 * Base activity for screens with a navigation drawer, whose entries come from the project
 * configuration and each open a fragment in one container under the tag "fragment_current_drawer".
 * Navigation is keyed by item id: navigateToItem finds the item and swaps the fragment at once.
 * When delayed, it instead parks the fragment until onDrawerSlide sees the drawer fully closed,
 * then updates the action bar and closes the drawer. The current id travels through the
 * "current_item" key in saved state, new intents and the activity-switch intent. The instance is
 * registered with EventBus between onCreate and onDestroy, so drawer-item change events refill the
 * adapter.
 */
package com.dradatro.android.common.ui.drawer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.ui.activities.base.BaseActivity;
import com.dradatro.android.common.ui.events.DrawerItemsChangedEvent;
import com.dradatro.android.common.ui.view.ScrimInsetsLinearLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public abstract class DrawerActivity extends BaseActivity implements DrawerLayout.DrawerListener {

    /**
     * Activity started instead of swapping fragments when useActivitySwitch is set.
     */
    private static Class<? extends Activity> defaultActivityClass;
    protected ActionBarDrawerToggle drawerToggle;
    protected ListView drawerList;
    private DrawerLayout drawerLayout;
    private ScrimInsetsLinearLayout drawerScrim;
    private DrawerAdapter drawerAdapter;
    private Toolbar toolbar2;
    /**
     * Fragment created by a delayed navigation and added by onDrawerSlide once the drawer is
     * closed; fragmentPending marks that one is waiting.
     */
    private Fragment pendingFragment;
    private boolean fragmentPending = false;
    private boolean useActivitySwitch = false;
    //current drawer selection id
    private int currentItem = 0;
    /**
     * An index into the adapter, whereas currentItem holds an item id; getCurrentItemId reads the
     * configuration list at this index.
     */
    private int selectedPosition = 0;

    /**
     * When true, the next opening of the drawer leaves the "showDrawer" preference unchanged;
     * onDrawerSlide resets it after that one opening.
     */
    private boolean suppressPrefUpdate;
    /**
     * Lets onDrawerSlide tell the first movement of an opening apart from later slide steps.
     */
    private boolean drawerWasClosed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering here and unregistering in onDestroy bounds the period in which
        // onEventMainThread can be called.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("current_item", currentItem);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Only ids above 0 are navigated to again, forced and with no delay or animation. The
        // action bar is then set from the item actually selected, which is the first item if the
        // saved id no longer exists.
        if (savedInstanceState.containsKey("current_item")) {
            currentItem = savedInstanceState.getInt("current_item");
            if (currentItem > 0) {
                navigateToItem(currentItem, false, true, false);
                updateActionBar(getCurrentItemId());
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The extras carry an item id under the same key that navigateToItem uses when switching
        // activities.
        if (intent != null && intent.getExtras() != null) {
            if (intent.getExtras().containsKey("current_item")) {
                selectItem(intent.getExtras().getInt("current_item"));
                updateActionBar(getCurrentItemId());
            }
        }
    }

    private void updateActionBar(final int titleId) {
        ActionBar actionBar = getSupportActionBar();

        // A title resource of 0, which a divider item returns, shows the logo instead of a title.
        if (titleId == 0) {
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            // Set the logo.
            actionBar.setLogo(AppResources.DrawableIds.logo);
        } else {
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(titleId);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        //close keyboard
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to hide the keyboard from.
        if (inputMethodManager != null && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    protected int getCurrentItemId() {
        // Assumes the adapter holds the configuration list in the same order, which
        // refreshDrawerItems ensures; an out-of-range selectedPosition throws.
        return ApplicationStatus.getInstance().getProjectConfiguration().getDrawerItems().get(selectedPosition).getTitleRes();
    }

    /**
     * EventBus calls this on the main thread because of the method name, so the adapter can be
     * changed directly.
     */
    public void onEventMainThread(DrawerItemsChangedEvent event) {
        refreshDrawerItems();
    }

    public void refreshDrawerItems() {
        ArrayList<DrawerItem> drawerItems = ApplicationStatus.getInstance().getProjectConfiguration().getDrawerItems();
        // Clearing first replaces the whole list rather than appending to it.
        drawerAdapter.clear();
        drawerAdapter.addAll(drawerItems);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // On the first nonzero offset after the drawer was shut, the "showDrawer" flag (default
        // true) is cleared with a synchronous commit.
        if (drawerWasClosed && slideOffset > 0f) {
            drawerWasClosed = false;
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            if (prefs.getBoolean("showDrawer", true) && !suppressPrefUpdate) {
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("showDrawer", false);
                edit.commit();
            }
            suppressPrefUpdate = false;
        } else if (slideOffset == 0f) {
            drawerWasClosed = true;
            int titleRes = getCurrentItemId();
            if (fragmentPending) {
                fragmentPending = false;
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(AppResources.AnimationIds.drawer_fragment_fade_in, 0)
                        .add(AppResources.ViewIds.activity_material_drawer_fragment, pendingFragment, "fragment_current_drawer")
                        .commit();
                updateActionBar(titleRes);
            }
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        if (drawerToggle != null) {
            drawerToggle.onDrawerStateChanged(newState);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void selectItem(int position) {
        navigateToItem(position, false, false, false);
    }

    /**
     * The position argument is matched against item ids, not list indexes. With delayed, the new
     * fragment is parked until the drawer closes; force replaces it even when the adapter's
     * selection already matches; animate fades in and out on the immediate path.
     */
    public void navigateToItem(int position, boolean delayed, boolean force, boolean animate) {
        // nothing to navigate to while the drawer has no items
        if (drawerAdapter == null || drawerAdapter.isEmpty()) {
            return;
        }
        // Kept so that a real change can be told apart from reselecting the current item.
        int oldPos = currentItem;
        currentItem = position;

        DrawerItem item = null;

        for (int i = 0; i < drawerAdapter.getCount(); i++) {
            if (drawerAdapter.getItem(i).getItemId() == position) {
                item = drawerAdapter.getItem(i);
                selectedPosition = i;
                break;
            }
        }

        // An unknown id falls back to the first item; for example, with ids 3, 5 and 8, a request
        // for 4 selects id 3 at index 0.
        if (item == null) {
            item = drawerAdapter.getItem(0);
            currentItem = item.getItemId();
            selectedPosition = 0;
        }

        Fragment fragment = getCurrentFragment();
        // The current fragment's class name is compared with the item's title. When they match and
        // the id is unchanged, only the selection is redrawn and the drawer closed.
        if (fragment != null && fragment.getClass().getName().equals(item.getTitle()) && oldPos == currentItem) {
            // same fragment, no switching!
            drawerAdapter.setSelectedPosition(selectedPosition);
            drawerList.setItemChecked(selectedPosition, true);
            drawerLayout.closeDrawer(drawerScrim);
            return;
        }

        // Switching activities hands the id to defaultActivityClass through the "current_item"
        // extra and skips fragment handling, but the selection below is still updated.
        if (useActivitySwitch) {
            Intent intent = new Intent(this, defaultActivityClass);
            intent.putExtra("current_item", position);
            NavUtils.navigateUpTo(this, intent);
        } else {
            // Nothing is replaced when a fragment exists, force is off, and position equals the
            // adapter's selected position.
            if (force || fragment == null || position != drawerAdapter.getSelectedPosition()) {
                if (delayed) {
                    fragmentPending = true;
                    // The removal commits at once with a fade-out, leaving the container empty
                    // while the drawer closes; the new fragment is only created here.
                    if (fragment != null) {
                        getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(0, AppResources.AnimationIds.drawer_fragment_fade_out)
                                .remove(fragment)
                                .commitAllowingStateLoss();
                    }
                    pendingFragment = item.createFragment(this);
                    updateActionBar(item.getTitleRes());
                } else {
                    // commitAllowingStateLoss lets the switch go through even after
                    // onSaveInstanceState.
                    FragmentTransaction newFragment = getSupportFragmentManager().beginTransaction();
                    if (animate) {
                        newFragment.setCustomAnimations(AppResources.AnimationIds.drawer_fragment_fade_in, 0, 0, AppResources.AnimationIds.drawer_fragment_fade_out);
                    }
                    newFragment
                            .replace(AppResources.ViewIds.activity_material_drawer_fragment, item.createFragment(this), "fragment_current_drawer")
                            .commitAllowingStateLoss();
                    updateActionBar(item.getTitleRes());
                }
            }
        }

        // Runs after both paths so the highlighted row follows the chosen index.
        drawerAdapter.setSelectedPosition(selectedPosition);
        drawerList.setItemChecked(selectedPosition, true);


        // Closing the drawer drives onDrawerSlide down to offset 0, which is where a delayed
        // fragment gets added.
        drawerLayout.closeDrawer(drawerScrim);
        return;
    }

    public Fragment getCurrentFragment() {
        // Every add and replace here uses this tag, so this returns the fragment shown for the
        // drawer.
        return getSupportFragmentManager().findFragmentByTag("fragment_current_drawer");
    }

    @Override
    public Toolbar getToolbar() {
        // Without a drawer layout, the base toolbar is used; otherwise the drawer's own toolbar is
        // returned.
        if (drawerLayout == null) {
            return super.getToolbar();
        }
        return toolbar2;
    }

}
