package com.dradatro.android.common.ui.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.settings.SettingsScreens;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The account jobs' steps as the user takes them, and a bounded wait for the web client's answers. */
final class AccountSteps {
    private AccountSteps() {
    }

    static void type(Activity activity, int viewId, String text) {
        ((TextView) activity.findViewById(viewId)).setText(text);
    }

    /** Clicks a view, waits until the app answers (a screen starts or closes, a toast or a dialog shows), follows. */
    static Activity click(Host host, final Activity activity, int viewId) throws Exception {
        ShadowToast.reset();
        ShadowDialog.reset();
        activity.findViewById(viewId).performClick();
        Host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(Host.app()).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null
                        || ShadowDialog.getLatestDialog() != null || activity.isFinishing();
            }
        });
        return host.follow();
    }

    /** On the login screen: "Login with e-mail", e-mail, password, "Login". */
    static Activity login(Host host, Activity login, String email, String password) throws Exception {
        login.findViewById(R.id.fragment_login_selection_dradatro).performClick();
        type(login, R.id.fragment_dradatro_login_email, email);
        type(login, R.id.fragment_dradatro_login_password, password);
        return click(host, login, R.id.fragment_dradatro_login_button);
    }

    /** Main screen menu, Settings, then the entry with this key, tapped as the user does. */
    static Activity settingsEntry(Host host, Activity main, String key) {
        SettingsScreens.tap(SettingsScreens.settings(host, main), key);
        return host.follow();
    }

    /** Taps the birthday field, picks that date in the dialog and confirms. */
    static void pickBirthday(Activity a, int fieldId, int year) {
        a.findViewById(fieldId).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getDatePicker().updateDate(year, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The texts the dialog on top shows, or "" with none. */
    static String dialogText() {
        return ShadowDialog.getLatestDialog() == null ? "" : Host.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
}
