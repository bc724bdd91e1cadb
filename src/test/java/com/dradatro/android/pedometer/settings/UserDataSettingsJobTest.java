/*
 * Walks the user-data settings screen end to end: text entries, list choices, and the
 * number-picker dialogs for weight and height. It does this first in metric units, then again
 * after switching the unit system in the general settings. Each dialog check returns what the
 * pickers showed before they were set, so a single call checks both the stored value and how the
 * dialog reads it back. Between the two halves the test backs out to the main screen and waits
 * until the local web server's profile has the new first name, then compares the rest of that
 * profile.
 */
package com.dradatro.android.pedometer.settings;

import static com.dradatro.android.pedometer.settings.SettingsScreens.back;
import static com.dradatro.android.pedometer.settings.SettingsScreens.choose;
import static com.dradatro.android.pedometer.settings.SettingsScreens.pref;
import static com.dradatro.android.pedometer.settings.SettingsScreens.tap;
import static com.dradatro.android.pedometer.settings.SettingsScreens.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import at.dradatro.server.LocalWebServer;
import at.dradatro.server.comm.resources.data.user.UserData;

import com.dradatro.android.common.ui.layout.NumberPicker;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.SessionSteps;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** User data: names, gender, country, weight and height in metric and imperial units. */
@RunWith(RobolectricTestRunner.class)
public class UserDataSettingsJobTest {

    @Test
    public void editProfileInBothUnitSystems() throws Exception {
        Host host = new Host();
        final User user = PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings();
        Activity main = SessionSteps.login(host, "user@example.com");
        Activity settings = SettingsScreens.settings(host, main);
        tap(settings, "userData");
        Activity data = host.follow();

        type(data, "FirstName", "Eve");
        type(data, "LastName", "Stone");
        choose(data, "Gender", 1);
        choose(data, "CountryCode", 4);
        // The list entry at index 1 of Gender is stored as f, and entry 4 of CountryCode is stored
        // as US.
        assertEquals("Eve Stone f US", user.firstName.get() + " " + user.lastName.get() + " " + user.gender.get() + " " + user.countryCode.get());
        assertEquals("Female", pref(data, "Gender").getSummary());

        // The weight dialog opens at 75 and 0. The pickers are then set to 80 and 5, which the
        // next lines read back as 80.5 kg, so the second picker holds the tenths.
        assertEquals("75/0", dialog(data, "Weight", R.id.popup_change_weight_kg__picker, R.id.popup_change_weight_g__picker, 80, 5));
        assertEquals(80.5f, user.weight.get(), 0f);
        assertEquals("80.5 kg", pref(data, "Weight").getSummary());
        // a weight typed into the picker counts, though OK is tapped without leaving the field
        typeIntoPicker(data, "Weight", R.id.popup_change_weight_kg__picker, "81");
        assertEquals("81.5 kg", pref(data, "Weight").getSummary());
        // Metric height uses one picker (secondId 0). It opens at 180 and is set to 170, which the
        // User stores in metres as 1.70.
        assertEquals("180", dialog(data, "Height", R.id.popup_change_height_metric__picker, 0, 170, 0));
        assertEquals(1.70f, user.height.get(), 0f);
        assertEquals("170 cm", pref(data, "Height").getSummary());
        // the new height gives the step length: 1.70 m, female
        assertEquals(0.69f, PedometerViewModel.getInstance().getSettingsViewModel().getGeneralSettings().stepLength.get(), 0f);

        // leaving the settings sends the changes to the server
        main = back(host, back(host, data));
        // The profile reaches the server some time after the settings are left, so the test waits
        // on the first name before it reads the other fields.
        Host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Eve".equals(LocalWebServer.profile("user@example.com").getFirstName());
            }
        });
        UserData profile = LocalWebServer.profile("user@example.com");
        // The server holds the weight in kilograms and the height in metres, the same units as the
        // local User.
        assertEquals("Stone f US 81.5 1.7", profile.getLastName() + " " + profile.getGender() + " " + profile.getCountryCode() + " "
                + profile.getWeight() + " " + profile.getHeight());

        settings = SettingsScreens.settings(host, main);
        tap(settings, "GeneralSettings");
        // Unit system entry 1 is the imperial one, as the lb and feet readings below show.
        choose(host.follow(), "UnitSystem", 1);
        // back from the screen on top returns the settings list, where the userData entry is
        // tapped again.
        tap(back(host, host.top()), "userData");
        data = host.follow();
        // The same two weight pickers now show pounds: 81.5 kg × 2.2046 ≈ 179.67 lb, which is
        // shown as 179 and tenth 7.
        assertEquals("179/7", dialog(data, "Weight", R.id.popup_change_weight_kg__picker, R.id.popup_change_weight_g__picker, 200, 0));
        // The weight is still stored in kilograms: 200 / 2.2046 ≈ 90.72 kg, within 0.001.
        assertEquals(200 / 2.2046f, user.weight.get(), 0.001f);
        assertEquals("200.0 lb", pref(data, "Weight").getSummary());
        // Typing 201 while the tenths picker stays at 0 gives 201.0 lb.
        typeIntoPicker(data, "Weight", R.id.popup_change_weight_kg__picker, "201");
        assertEquals(201 / 2.2046f, user.weight.get(), 0.001f);
        assertEquals("201.0 lb", pref(data, "Weight").getSummary());
        // 1.7 m is about 66.93 in, which the pickers show as 5 ft 6 in, so the inches are cut
        // rather than rounded to 67.
        assertEquals("5/6", dialog(data, "Height", R.id.popup_change_height_imperial__picker_feet,
                R.id.popup_change_height_imperial__picker_inches, 6, 0));
        // 6 ft 0 in is 72 in × 0.0254 m = 1.8288 m.
        assertEquals(1.8288f, user.height.get(), 0.0001f);
        assertEquals("6' 0\"", pref(data, "Height").getSummary());
        // opened again, the dialog shows the height just set (not 5' 11" from float noise)
        assertEquals("6/0", dialog(data, "Height", R.id.popup_change_height_imperial__picker_feet,
                R.id.popup_change_height_imperial__picker_inches, 6, 0));
    }

    /** Taps the entry, reads the dialog's pickers ("first/second"), sets them and confirms. */
    private static String dialog(Activity a, String key, int firstId, int secondId, int first, int second) {
        tap(a, key);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker firstPicker = (NumberPicker) d.findViewById(firstId);
        // A secondId of 0 marks a one-picker dialog, such as metric height; only the first value
        // is then read and set.
        NumberPicker secondPicker = secondId == 0 ? null : (NumberPicker) d.findViewById(secondId);
        // The pickers are read before they are set, so the string is the value the dialog opened
        // with.
        String shown = firstPicker.getCurrent() + (secondPicker == null ? "" : "/" + secondPicker.getCurrent());
        firstPicker.setCurrent(first);
        if (secondPicker != null) {
            secondPicker.setCurrent(second);
        }
        SettingsScreens.ok(d);
        return shown;
    }

    /** Taps the entry, types the value into the picker's field and confirms while it has the focus. */
    private static void typeIntoPicker(Activity a, String key, int pickerId, String value) {
        tap(a, key);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Looks up the EditText inside the picker, where the user would type the value.
        EditText field = Host.find(d.findViewById(pickerId), EditText.class, null);
        // The field keeps the focus through ok, so the typed value is never committed by the field
        // losing focus before OK is tapped.
        field.requestFocus();
        field.setText(value);
        SettingsScreens.ok(d);
    }
}
