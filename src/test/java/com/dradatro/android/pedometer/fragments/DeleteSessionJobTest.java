package com.dradatro.android.pedometer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.provider.ContentProviderDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DeleteSessionJobTest {
    private final HistorySteps steps = new HistorySteps();

    /**
     * A long press on a session of the history opens its menu (without "Upload" for a session
     * already online); "Delete", once confirmed, removes that session from the list and the totals.
     */
    @Test
    public void sessionIsDeletedFromItsLongPressMenu() {
        HistorySteps.store(2024, 3, 10, 1500, 600, 80, 100, null);
        long uploaded = HistorySteps.store(2024, 3, 15, 2000, 700, 100, 110, null);
        HistorySteps.store(2024, 3, 20, 2500, 900, 120, 120, null);
        ContentProviderDataManager.getInstance(Host.app()).updateOnlineStatus(77, 0, uploaded, null);
        Activity main = steps.history();

        AlertDialog menu = HistorySteps.longPress(main, "Mar 15, 2024");
        assertEquals("Share\nDelete\n", Host.screenText(menu.getWindow().getDecorView()));
        menu.dismiss();
        ShadowLooper.idleMainLooper();

        menu = HistorySteps.longPress(main, "Mar 20, 2024");
        assertEquals("Upload\nShare\nDelete\n", Host.screenText(menu.getWindow().getDecorView()));
        steps.choose(menu, "Delete");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(Host.screenText(confirm.getWindow().getDecorView()).contains("Do you really want to delete this session?"));
        HistorySteps.withText(confirm.getWindow().getDecorView(), "Yes").performClick();
        steps.host.follow();

        String shown = Host.screenText(main);
        assertFalse(shown, shown.contains("Mar 20, 2024"));
        assertTrue(shown, shown.contains("Mar 15, 2024") && shown.contains("Mar 10, 2024"));
        assertTrue(shown, shown.contains("1300\n2\n3.50\n00:21:40\n"));
        assertTrue(shown, shown.contains("MARCH 2024\n(2)\n3.50\n"));
    }
}
