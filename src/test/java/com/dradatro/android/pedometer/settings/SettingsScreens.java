package com.dradatro.android.pedometer.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import at.dradatro.server.LocalWebServer;
import at.dradatro.server.comm.resources.data.user.UserData;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.activities.StartUpActivity;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;
import com.github.machinarius.preferencefragment.PreferenceFragment;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The user's way to the settings screens and through them, for the settings job tests. */
final class SettingsScreens {

    private SettingsScreens() {
    }

    /**
     * Starts the app from its launcher entry. Without an e-mail, tries the app (through the benefit
     * slides); with one, logs that new user (Ann Lee, male, 1.80 m, 75 kg) in. Returns the main screen.
     */
    static Activity mainScreen(Host host, String email) throws Exception {
        Activity a = host.launch(new Intent(Host.app(), StartUpActivity.class).setAction(Intent.ACTION_MAIN));
        if (email == null) {
            a.findViewById(R.id.fragment_login_selection_try_app).performClick();
        } else {
            LocalWebServer.addUser(email, "secret1");
            UserData profile = LocalWebServer.profile(email);
            profile.setFirstName("Ann");
            profile.setLastName("Lee");
            profile.setGender("m");
            profile.setHeight(Float.valueOf(1.80f));
            profile.setWeight(Float.valueOf(75f));
            profile.setIsDefaultHeight(Boolean.FALSE);
            profile.setIsDefaultWeight(Boolean.FALSE);
            a.findViewById(R.id.fragment_login_selection_dradatro).performClick();
            a = host.follow();
            ((EditText) a.findViewById(R.id.fragment_dradatro_login_email)).setText(email);
            ((EditText) a.findViewById(R.id.fragment_dradatro_login_password)).setText("secret1");
            a.findViewById(R.id.fragment_dradatro_login_button).performClick();
        }
        final Host h = host;
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                Activity top = h.follow();
                if (top.getClass().getSimpleName().equals("RegistrationBenefitsActivity")) {
                    top.findViewById(R.id.activity_registration_benefits_continue).performClick();
                }
                return top.getClass().getSimpleName().equals("MainActivity");
            }

            public String toString() {
                return "waiting for the main screen, on " + h.top().getClass().getSimpleName() + ":\n" + Host.screenText(h.top());
            }
        });
        return host.top();
    }

    /** Starts a session with the main screen's Start button. */
    static void startSession(Host host, Activity main) {
        withText(main, Button.class, "Start").performClick();
        host.follow();
        if (!PedometerViewModel.getInstance().getCurrentSessionViewModel().isSessionRunning()) {
            throw new AssertionError("no session");
        }
    }

    /** Main screen menu, Settings. */
    static Activity settings(Host host, Activity main) {
        shadowOf(main).clickMenuItem(R.id.menu_main_settings);
        return host.follow();
    }

    /** The fragment a SettingsActivity shows. */
    static Fragment hosted(Activity a) {
        return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.hosting_fragment);
    }

    static PreferenceFragment fragment(Activity a) {
        return (PreferenceFragment) hosted(a);
    }

    static Preference pref(Activity a, String key) {
        return fragment(a).findPreference(key);
    }

    /** Taps the entry with this key in the settings list, as the user does. */
    static void tap(Activity a, String key) {
        ListView list = fragment(a).getListView();
        Preference p = pref(a, key);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == p) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no entry " + key);
    }

    /** Taps the entry, then the choice at this index in the list dialog it opens. */
    static void choose(Activity a, String key, int index) {
        tap(a, key);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        ShadowLooper.idleMainLooper();
    }

    /** Taps the entry, types the text into the dialog it opens and confirms. */
    static void type(Activity a, String key, String text) {
        tap(a, key);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(android.R.id.edit)).setText(text);
        ok(d);
    }

    static void ok(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Leaves the screen on top (Up), returns the one below. */
    static Activity back(Host host, Activity a) {
        shadowOf(a).clickMenuItem(android.R.id.home);
        return host.follow();
    }

    /** The view of this type showing this text, in the activity's window. */
    static <T extends TextView> T withText(Activity a, Class<T> type, String text) {
        return withText(a.getWindow().getDecorView(), type, text);
    }

    static <T extends TextView> T withText(View v, Class<T> type, String text) {
        if (type.isInstance(v) && text.equals(((TextView) v).getText().toString())) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = withText(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Polls up to 20 s, idling the main looper. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out " + condition);
    }
}
