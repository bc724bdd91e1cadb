/*
 * Connects and disconnects the MyFitnessPal account from the partner settings, checking the button
 * label and the server's record of the link after each click. The server is then made to refuse
 * the link in two ways, and both must end in the relogin message without a link. waitForText and
 * waitForReloginMessage poll, because the requests finish after the click returns.
 */
package com.dradatro.android.pedometer.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import at.dradatro.server.LocalWebServer;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.SessionSteps;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.webservice.endpoints.ApiEndpoint;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** MyFitnessPal partner account: connect (the server records the link), disconnect, a refused link. */
@RunWith(RobolectricTestRunner.class)
public class PartnerSettingsJobTest {

    @Test
    public void connectAndDisconnectMyFitnessPal() throws Exception {
        Host host = new Host();
        Activity settings = SettingsScreens.settings(host, SessionSteps.login(host, "mfp@example.com"));
        SettingsScreens.tap(settings, "partners");
        final Button button = (Button) host.follow().findViewById(R.id.settings_partners_btn_my_fitness_pal_connect);
        assertEquals("Connect", button.getText().toString());

        button.performClick();
        // Waits for the label and for the button to be enabled again, so the request has finished
        // and not just the label changed.
        waitForText(button, "Disconnect");
        assertTrue(LocalWebServer.mfpConnected("mfp@example.com"));

        button.performClick();
        waitForText(button, "Connect");
        assertFalse(LocalWebServer.mfpConnected("mfp@example.com"));

        // the server refuses the link as for a user who must log in again: that message, not connected
        LocalWebServer.failNext(ApiEndpoint.CONNECT_MFP, 402);
        button.performClick();
        waitForReloginMessage(button);
        assertEquals("Connect", button.getText().toString());
        assertFalse(LocalWebServer.mfpConnected("mfp@example.com"));

        // an expired token, and the login the app then tries on its own is refused: the same message
        ShadowDialog.getLatestDialog().dismiss();
        // A 401 makes the app try to log in again by itself; that login then fails with 402 and
        // ends in the same message.
        LocalWebServer.failNext(ApiEndpoint.CONNECT_MFP, 401);
        LocalWebServer.failNext(ApiEndpoint.LOGIN, 402);
        button.performClick();
        waitForReloginMessage(button);
        assertFalse(LocalWebServer.mfpConnected("mfp@example.com"));
    }

    private static void waitForReloginMessage(Button button) throws Exception {
        final String message = button.getContext().getString(R.string.error_invalid_user_or_password_relogin);
        Host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // The message is matched as a TextView anywhere in the dialog's views.
                return d != null && d.isShowing() && Host.find(d.getWindow().getDecorView(), TextView.class, message) != null;
            }
        });
    }

    private static void waitForText(final Button button, final String text) throws Exception {
        Host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both the label and the enabled state must hold at the same poll.
                return text.equals(button.getText().toString()) && button.isEnabled();
            }
        });
    }
}
