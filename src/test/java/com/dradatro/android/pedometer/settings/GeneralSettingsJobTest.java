/*
 * Logs in, opens the general settings and changes the unit system, consecutive steps and step
 * length, reading each result from the settings model and from the preference summaries. The step
 * length is shown in the chosen unit system, so once imperial is picked the summaries read in feet
 * and inches. A change by hand sets a flag, and with it set a later height change leaves the
 * length as it is.
 */
package com.dradatro.android.pedometer.settings;

import static com.dradatro.android.pedometer.settings.SettingsScreens.choose;
import static com.dradatro.android.pedometer.settings.SettingsScreens.pref;
import static com.dradatro.android.pedometer.settings.SettingsScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.SeekBar;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.SessionSteps;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.viewmodel.PedometerGeneralSettings;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** General settings: unit system, consecutive steps, step length with its seek bar. */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsJobTest {

    @Test
    public void unitSystemConsecutiveStepsAndStepLength() throws Exception {
        Host host = new Host();
        Activity settings = SettingsScreens.settings(host, SessionSteps.login(host, "general@example.com"));
        tap(settings, "GeneralSettings");
        Activity general = host.follow();
        PedometerGeneralSettings values = PedometerViewModel.getInstance().getSettingsViewModel().getGeneralSettings();

        // 1.80 m, male: the step length the main screen computed
        assertEquals(0.77f, values.stepLength.get(), 0f);
        assertEquals("0.77 m", pref(general, "StepLength").getSummary());
        // The second entry switches to imperial: 0.77 m is about 30.3 in, shown as 2' 6".
        choose(general, "UnitSystem", 1);
        assertFalse(PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().isMetric());
        assertEquals("2' 6\"", pref(general, "StepLength").getSummary());

        // Entry index 2 stands for a value of 4 consecutive steps.
        choose(general, "ConsecutiveSteps", 2);
        assertEquals(4, values.consecutiveSteps.get().intValue());

        assertFalse(values.stepLengthChangedManually.get());
        tap(general, "StepLength");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) dialog.findViewById(R.id.dialog_seekbar_seekbar)).setProgress(30);
        SettingsScreens.ok(dialog);
        assertEquals(0.8f, values.stepLength.get(), 0f);
        assertTrue(values.stepLengthChangedManually.get());
        assertEquals("2' 7\"", pref(general, "StepLength").getSummary());

        // a new height (e.g. from the profile sync) keeps the step length set by hand
        PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().height.set(1.60f);
        // The height change takes effect once the main looper runs; the length stays 0.8 because
        // it was set by hand.
        ShadowLooper.idleMainLooper();
        assertEquals(0.8f, values.stepLength.get(), 0f);
    }
}
