/*
 * Stores three March sessions, marks one online, opens the history and checks the long-press
 * menus: the online session lacks Upload, and the other is deleted through Delete and a Yes in the
 * confirmation. The screen must then lack the deleted date and show totals and month figures
 * without it.
 */
package com.dradatro.android.pedometer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.SessionSteps;
import com.dradatro.android.pedometer.provider.ContentProviderDataManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeleteSessionJobTest {
    private final HistorySteps steps = new HistorySteps();

    /**
     * A long press on a session of the history opens its menu (without "Upload" for a session
     * already online); "Delete", once confirmed, removes that session from the list and the totals.
     */
    @Test
    public void sessionIsDeletedFromItsLongPressMenu() throws Exception {
        HistorySteps.store(2024, 3, 10, 1500, 600, 80, 100, null);
        long uploaded = HistorySteps.store(2024, 3, 15, 2000, 700, 100, 110, null);
        long deleted = HistorySteps.store(2024, 3, 20, 2500, 900, 120, 120, null);
        // Marking this session online is what removes Upload from its menu in the first check.
        ContentProviderDataManager.getInstance(Host.app()).updateOnlineStatus(77, 0, uploaded, null);
        Activity main = steps.history();

        assertEquals(Arrays.asList("Share", "Delete"), SessionSteps.contextMenu(main, (int) uploaded, null));
        assertEquals(Arrays.asList("Upload", "Share", "Delete"), SessionSteps.contextMenu(main, (int) deleted, "Delete"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(Host.screenText(confirm.getWindow().getDecorView()).contains("Do you really want to delete this session?"));
        Host.find(confirm.getWindow().getDecorView(), TextView.class, "Yes").performClick();
        steps.host.follow();

        String shown = Host.screenText(main);
        assertFalse(shown, shown.contains("Mar 20, 2024"));
        assertTrue(shown, shown.contains("Mar 15, 2024") && shown.contains("Mar 10, 2024"));
        // Totals after deleting: 1300 steps is 600 + 700, since store gives a session one step per
        // second; then 2 sessions, 3.50 from 1500 + 2000, and 1300 s shown as 00:21:40.
        assertTrue(shown, shown.contains("1300\n2\n3.50\n00:21:40\n"));
        // March keeps two sessions and 3.50 of distance.
        assertTrue(shown, shown.contains("MARCH 2024\n(2)\n3.50\n"));
    }
}
