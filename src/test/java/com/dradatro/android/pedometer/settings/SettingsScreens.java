package com.dradatro.android.pedometer.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;
import com.github.machinarius.preferencefragment.PreferenceFragment;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The user's way to the settings screens and through them, for the settings job tests. */
public final class SettingsScreens {

    private SettingsScreens() {
    }

    /** Starts a session with the main screen's Start button. */
    static void startSession(Host host, Activity main) {
        Host.find(main, "Start").performClick();
        host.follow();
        if (!PedometerViewModel.getInstance().getCurrentSessionViewModel().isSessionRunning()) {
            throw new AssertionError("no session");
        }
    }

    /** Main screen menu, Settings. */
    public static Activity settings(Host host, Activity main) {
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
    public static void tap(Activity a, String key) {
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
}
