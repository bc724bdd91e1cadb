/*
 * Drives the Facebook entry of the social network accounts screen through one connect and
 * disconnect round trip, and checks both the screen's text and the user settings object. The test
 * logs in, opens the settings, taps the social_network_accounts entry and looks up the state label
 * and the button once. The later asserts reuse those same two view references, so they pass only
 * if the screen updates these views in place.
 */
package com.dradatro.android.pedometer.settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.SessionSteps;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Social network accounts: shows whether Facebook is connected, connects and disconnects it. */
@RunWith(RobolectricTestRunner.class)
public class SocialNetworkSettingsJobTest {

    @Test
    public void connectAndDisconnectFacebook() throws Exception {
        Host host = new Host();
        // The User is fetched before logging in, and the token checks below read this same object.
        User user = PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings();
        Activity settings = SettingsScreens.settings(host, SessionSteps.login(host, "social@example.com"));
        SettingsScreens.tap(settings, "social_network_accounts");
        Activity screen = host.follow();
        TextView state = (TextView) screen.findViewById(R.id.social_network_settings_facebook_state);
        Button button = (Button) screen.findViewById(R.id.social_network_settings_facebook_button);
        // The label and the button text are joined with a space, so one assert covers both views.
        assertEquals("not connected Connect", state.getText() + " " + button.getText());

        button.performClick();
        assertEquals("connected Disconnect", state.getText() + " " + button.getText());
        assertEquals(true, user.hasFacebookAccessToken());

        button.performClick();
        assertEquals("not connected Connect", state.getText() + " " + button.getText());
        // After disconnecting, the token field holds the empty string rather than null.
        assertEquals("", user.fbAccessToken.get());
    }
}
