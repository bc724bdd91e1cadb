/*
 * Grants the pro feature through a promotion before the app starts. It then checks that the main
 * screen has only three tabs, with no go-pro tab, and that the go-pro toolbar item is hidden.
 */
package com.dradatro.android.pedometer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.Toolbar;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoProHiddenForProJobTest {
    @Test
    public void proUserSeesNoGoProTabOrMenuItem() {
        // Granted before tryApp so the app is already pro when its main screen is built.
        FreeApp.grant("{\"pro\":true}");
        Activity main = new Host().tryApp();
        PagerAdapter tabs = FreeApp.pager(main).getAdapter();
        assertEquals(3, tabs.getCount());
        assertEquals("HISTORY PEDOMETER MORE APPS", tabs.getPageTitle(0) + " " + tabs.getPageTitle(1) + " " + tabs.getPageTitle(2));
        assertFalse(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_main_gopro).isVisible());
    }
}
