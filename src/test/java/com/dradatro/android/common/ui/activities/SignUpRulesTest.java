/*
 * Checks two refusals of the sign-up form, which is reached from the start screen. An e-mail the
 * local server already holds brings an error dialog with the right message, and a birth year of 0
 * brings a toast and creates no profile on the server. Each test fills the form, taps Done and
 * checks that the form stays on top.
 */
package com.dradatro.android.common.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import at.dradatro.server.LocalWebServer;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpRulesTest {
    @Test
    public void anEmailAlreadyTakenIsRefusedWithItsMessage() throws Exception {
        // The account has to exist on the local web server before the form is sent, so that the
        // server side refuses the address.
        LocalWebServer.addUser("taken@example.com", "secret9");
        Host host = new Host();
        Activity form = AccountSteps.click(host, host.start(), R.id.fragment_login_selection_sign_up);
        SignUpJobTest.fill(form, "taken@example.com", 1990);

        // A refused sign-up starts no other screen, so the activity on top after Done must still
        // be the form.
        assertEquals(form, AccountSteps.click(host, form, R.id.actionbar_done));
        // Host.screenText joins the visible texts of the latest dialog's window, one a line, so
        // the message can be searched as plain text.
        String message = Host.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(message, message.contains(form.getString(R.string.user_already_exists)));
        // A literal %s in the shown text would mean the message's format argument was never filled
        // in.
        assertFalse(message, message.contains("%s"));
    }

    @Test
    public void aMissingBirthdayIsRefused() throws Exception {
        Host host = new Host();
        Activity form = AccountSteps.click(host, host.start(), R.id.fragment_login_selection_sign_up);
        // This passes 0 as the year where the first test passes 1990.
        SignUpJobTest.fill(form, "young@example.com", 0);

        assertEquals(form, AccountSteps.click(host, form, R.id.actionbar_done));
        assertEquals(form.getString(R.string.wrong_birthday), ShadowToast.getTextOfLatestToast());
        // No profile for the address shows that the refusal came before any account was created on
        // the server.
        assertNull(LocalWebServer.profile("young@example.com"));
    }
}
