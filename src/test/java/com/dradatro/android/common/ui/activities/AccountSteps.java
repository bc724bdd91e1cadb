package com.dradatro.android.common.ui.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.activities.StartUpActivity;
import com.dradatro.android.pedometer.pro.R;
import com.github.machinarius.preferencefragment.PreferenceFragment;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The account jobs' steps as the user takes them, and a bounded wait for the web client's answers. */
final class AccountSteps {
    private AccountSteps() {
    }

    /** Starts the app as the launcher does; returns the screen shown (the login screen for a new user). */
    static Activity start(Host host) {
        return host.launch(new Intent(Host.app(), StartUpActivity.class).setAction(Intent.ACTION_MAIN));
    }

    static void type(Activity activity, int viewId, String text) {
        ((TextView) activity.findViewById(viewId)).setText(text);
    }

    /** Clicks a view, waits until the app answers (a screen starts or closes, a toast or a dialog shows), follows. */
    static Activity click(Host host, final Activity activity, int viewId) throws Exception {
        ShadowToast.reset();
        ShadowDialog.reset();
        activity.findViewById(viewId).performClick();
        await(new Callable<Boolean>() {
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
        shadowOf(main).clickMenuItem(R.id.menu_main_settings);
        Activity settings = host.follow();
        PreferenceFragment fragment = (PreferenceFragment) ((FragmentActivity) settings).getSupportFragmentManager()
                .findFragmentById(R.id.hosting_fragment);
        ListView list = fragment.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == fragment.findPreference(key)) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
            }
        }
        return host.follow();
    }

    /** The texts the dialog on top shows, or "" with none. */
    static String dialogText() {
        return ShadowDialog.getLatestDialog() == null ? "" : Host.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Polls up to 10 s, idling the main looper. */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the app did not answer");
    }
}
