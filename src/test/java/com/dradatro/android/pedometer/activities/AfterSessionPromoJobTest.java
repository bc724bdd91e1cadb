/*
 * Checks which screen follows each saved session in the free version. The first session shows the
 * detail screen with a rating dialog, and later ones follow a fixed run of cross-promo, go-pro and
 * plain detail screens. Each step stores a new session and launches SessionDetailActivity with its
 * id, and Host.launch returns what is left on top.
 */
package com.dradatro.android.pedometer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AfterSessionPromoJobTest {
    private static Activity afterSavedSession(Host host) {
        // Each call stores one more session, so the order of the calls below fixes the session
        // count that each assertion sees.
        return host.launch(new Intent(Host.app(), SessionDetailActivity.class).putExtra("historyDetailInternalSessionId", FreeApp.storeSession()));
    }

    @Test
    public void ratingThenCrossPromoThenGoProThenEveryNthSession() {
        Host host = new Host();
        host.tryApp();
        // as the server's app settings say: an upsell every second session
        PedometerViewModel.getInstance().getSettingsViewModel().getAppSettings().upsellingAdFrequencySessionCompleted.set(2);

        assertEquals(SessionDetailActivity.class, afterSavedSession(host).getClass());
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        // Host.find matches the label ignoring case. The click's intent is read from the
        // application's started-activity queue instead of being followed by Host.
        Host.find(rating.getWindow().getDecorView(), TextView.class, "Rate it").performClick();
        assertEquals("market://details?id=com.dradatro.android.pedometer.lite", shadowOf(Host.app()).getNextStartedActivity().getDataString());

        // Sessions two to six must show cross-promo, go-pro, cross-promo, the plain detail screen,
        // then go-pro, with the upsell frequency set to 2 above.
        assertEquals(CrossPromoActivity.class, afterSavedSession(host).getClass());
        assertEquals(GoProActivity.class, afterSavedSession(host).getClass());
        assertEquals(CrossPromoActivity.class, afterSavedSession(host).getClass());
        assertEquals(SessionDetailActivity.class, afterSavedSession(host).getClass());
        assertEquals(GoProActivity.class, afterSavedSession(host).getClass());
    }
}
