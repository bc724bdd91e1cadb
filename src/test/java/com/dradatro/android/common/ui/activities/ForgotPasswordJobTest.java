/*
 * Checks the forgot-password mode of the e-mail login screen. The "forgot password" link turns the
 * login button into a reset button. Submitting an e-mail the server does not know gives a "not
 * found" toast, and a known one gives a success toast and switches the button back to login. The
 * second test sends the request with the keyboard's Done key instead of the button.
 */
package com.dradatro.android.common.ui.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import at.dradatro.server.LocalWebServer;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.pro.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordJobTest {
    @Test
    public void forgotPasswordTellsAKnownEmailFromAnUnknownOne() throws Exception {
        // Registers the known address on the local server, so the reset for it succeeds.
        LocalWebServer.addUser("cem@example.com", "secret1");
        Host host = new Host();
        Activity login = host.start();
        login.findViewById(R.id.fragment_login_selection_dradatro).performClick();
        login.findViewById(R.id.fragment_dradatro_forgot_password).performClick();
        // Lets the mode switch finish before the button text is read.
        ShadowLooper.idleMainLooper();
        // Kept as a reference so the same view can be checked again after the mode switches back.
        TextView submit = (TextView) login.findViewById(R.id.fragment_dradatro_login_button);
        assertEquals(login.getString(R.string.forgot_password_screen_button), submit.getText().toString());

        AccountSteps.type(login, R.id.fragment_dradatro_login_email, "nobody@example.com");
        // AccountSteps.click clears old toasts and waits for a new one, so the toast read next
        // belongs to this request.
        AccountSteps.click(host, login, R.id.fragment_dradatro_login_button);
        assertEquals(login.getString(R.string.forgot_password_email_not_found), ShadowToast.getTextOfLatestToast());

        AccountSteps.type(login, R.id.fragment_dradatro_login_email, "cem@example.com");
        AccountSteps.click(host, login, R.id.fragment_dradatro_login_button);
        assertEquals(login.getString(R.string.forgot_password_email_successful), ShadowToast.getTextOfLatestToast());
        // The switch back to login mode happens after the success toast, so the looper is idled
        // before the button label is read.
        ShadowLooper.idleMainLooper();
        assertEquals(login.getString(R.string.login), submit.getText().toString());
    }

    @Test
    public void theKeyboardsDoneKeyInForgotPasswordModeAsksForTheReset() throws Exception {
        LocalWebServer.addUser("cem@example.com", "secret1");
        Activity login = new Host().start();
        login.findViewById(R.id.fragment_login_selection_dradatro).performClick();
        login.findViewById(R.id.fragment_dradatro_forgot_password).performClick();
        ShadowLooper.idleMainLooper();
        AccountSteps.type(login, R.id.fragment_dradatro_login_email, "cem@example.com");
        // Clears the earlier toasts so the wait below ends only on the answer to this reset.
        ShadowToast.reset();
        ((TextView) login.findViewById(R.id.fragment_dradatro_login_password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The wait ends on either a toast or a dialog, so an error dialog ends it too. The
        // assertion then decides the outcome.
        Host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null || ShadowDialog.getLatestDialog() != null;
            }
        });
        assertEquals(login.getString(R.string.forgot_password_email_successful), ShadowToast.getTextOfLatestToast());
    }
}
