/*
 * Walks the settings list after logging in. Each screen entry must open the fragment or activity
 * it names, and back must return to the same list. The sensitivity choice must change what the
 * step detector accepts. The about entry shows a dialog, feedback starts a mail chooser, and three
 * link entries start view intents.
 */
package com.dradatro.android.pedometer.settings;

import static com.dradatro.android.pedometer.settings.SettingsScreens.back;
import static com.dradatro.android.pedometer.settings.SettingsScreens.choose;
import static com.dradatro.android.pedometer.settings.SettingsScreens.hosted;
import static com.dradatro.android.pedometer.settings.SettingsScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.dradatro.android.data.StepData;
import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.SessionSteps;
import com.dradatro.android.pedometer.activities.settings.SettingsActivity;
import com.dradatro.android.pedometer.activities.settings.SocialNetworkSettingsActivity;
import com.dradatro.android.pedometer.activities.settings.StepFrequencySettingsActivity;
import com.dradatro.android.pedometer.activities.settings.WakeLockSettingsActivity;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;
import com.dradatro.android.sensor.step.StepDataProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings list, reached from the main screen's menu: each entry does what it names. */
@RunWith(RobolectricTestRunner.class)
public class SettingsListJobTest {

    @Test
    public void eachEntryOpensWhatItNames() throws Exception {
        Host host = new Host();
        Activity settings = SettingsScreens.settings(host, SessionSteps.login(host, "list@example.com"));

        // Pairs of preference key and expected class name; an entry shown inside a
        // SettingsActivity is compared by its hosted fragment's class.
        String[][] screens = {{"GeneralSettings", "GeneralSettingsFragment"}, {"userData", "UserDataSettingsFragment"},
                {"partners", "PartnerSettingsFragment"}, {"keep_screen_on", WakeLockSettingsActivity.class.getSimpleName()},
                {"step_frequency_zones", StepFrequencySettingsActivity.class.getSimpleName()},
                {"social_network_accounts", SocialNetworkSettingsActivity.class.getSimpleName()}};
        for (String[] entry : screens) {
            tap(settings, entry[0]);
            Activity opened = host.follow();
            String shown = (opened instanceof SettingsActivity ? hosted(opened) : opened).getClass().getSimpleName();
            // The key is the assertion message, so a failure names the entry.
            assertEquals(entry[0], entry[1], shown);
            // back must land on the same settings instance, not on a new one.
            assertEquals(settings, back(host, opened));
        }

        // a swing of 2 m/s² is no step at the default sensitivity, but one at High
        choose(settings, "Sensitivity", 2);
        assertEquals("High", SettingsScreens.pref(settings, "Sensitivity").getSummary());
        // A detector built with the chosen sensitivity is fed 9.8 m/s² and then, 300 ms later,
        // 11.8 m/s². A result from the second call counts as a step.
        StepDataProcessor detector = new StepDataProcessor(false,
                PedometerViewModel.getInstance().getSettingsViewModel().getGeneralSettings().sensitivity.get());
        detector.filter(new StepData(0, 0, 0, 9.8f));
        assertNotNull(detector.filter(new StepData(300, 0, 0, 11.8f)));

        tap(settings, "about");
        // The about dialog's message must begin with the app's name and version followed by a CR
        // LF line break.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Pedometer 1.0\r\n"));

        tap(settings, "feedback");
        // The feedback entry starts a chooser, and the mail intent is carried in its EXTRA_INTENT
        // extra.
        Intent mail = shadowOf(Host.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support.android@company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("Pedometer 1.0"));
        // The mail body must include the device model.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(Build.MODEL));

        // Only prefixes are compared: the store link is followed by an id, and the others may
        // carry paths.
        String[][] links = {{"rate_us", "market://details?id="}, {"shop", "https://www.dradatro.com/shop"},
                {"openDradatroFitnessVideo", "http://www.youtube.com/"}};
        for (String[] link : links) {
            tap(settings, link[0]);
            Intent view = shadowOf(Host.app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertTrue(link[0], view.getDataString().startsWith(link[1]));
        }
    }
}
