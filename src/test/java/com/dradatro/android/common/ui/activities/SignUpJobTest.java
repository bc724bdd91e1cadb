/*
 * Walks a new user through sign-up. The registration form creates the account on the server with
 * the name and gender typed in. The additions screen then sets the country and opens the main
 * screen. The test checks that the local user matches the server's id and holds the chosen
 * country.
 */
package com.dradatro.android.common.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;

import at.dradatro.server.LocalWebServer;
import at.dradatro.server.comm.resources.data.user.UserData;

import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.activities.MainActivity;
import com.dradatro.android.pedometer.pro.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignUpJobTest {
    /** Fills the registration form; a birthday only when given. */
    static void fill(Activity form, String email, int birthYear) {
        AccountSteps.type(form, R.id.fragment_registration_first_name, "Bea");
        AccountSteps.type(form, R.id.fragment_registration_last_name, "Walker");
        AccountSteps.type(form, R.id.fragment_registration_email, email);
        AccountSteps.type(form, R.id.fragment_registration_password, "secret1");
        // Choosing the female option is stored on the server as gender "F", as the test checks
        // later.
        form.findViewById(R.id.fragment_registration_female).performClick();
        if (birthYear > 0) {
            AccountSteps.pickBirthday(form, R.id.fragment_registration_birthday_layout, birthYear);
        }
    }

    @Test
    public void signUpCreatesTheAccountOnTheServerThenTheAdditionsLeadToTheMainScreen() throws Exception {
        Host host = new Host();
        Activity login = host.start();
        Activity form = AccountSteps.click(host, login, R.id.fragment_login_selection_sign_up);
        fill(form, "bea@example.com", 1990);

        // The server account already exists once the form is confirmed, before the additions are
        // filled in.
        Activity additions = AccountSteps.click(host, form, R.id.actionbar_done);
        UserData onServer = LocalWebServer.profile("bea@example.com");
        assertEquals("Bea Walker F", onServer.getFirstName() + " " + onServer.getLastName() + " " + onServer.getGender());
        assertEquals(RegistrationAdditionsActivity.class, additions.getClass());
        // The spinner is set by position, so the test looks up "AT" in the same short-code array
        // the spinner uses.
        List<String> countries = Arrays.asList(additions.getResources().getStringArray(R.array.countries_short));
        ((Spinner) additions.findViewById(R.id.fragment_basic_registration_additions_country)).setSelection(countries.indexOf("AT"));

        Activity main = AccountSteps.click(host, additions, R.id.actionbar_done);
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(Host.screenText(main).contains("Bea Walker"));
        User user = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
        assertEquals(onServer.getId().longValue(), user.id.get().longValue());
        // After finishing the additions, the user holds "AT" as the country code, and
        // isDefaultHeight is false.
        assertEquals("AT " + false, user.countryCode.get() + " " + user.isDefaultHeight.get());
    }
}
