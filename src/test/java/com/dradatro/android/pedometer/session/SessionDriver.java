package com.dradatro.android.pedometer.session;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dradatro.android.common.ui.activities.RegistrationBenefitsActivity;
import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.activities.StartUpActivity;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.viewmodel.CurrentSessionViewModel;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/**
 * Runs the app from its start for the step session jobs: the phone's accelerometer, the user's
 * clicks on the main screen, and a walk as the accelerometer sees it.
 */
class SessionDriver {
    final Host host = new Host();
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    /** StartUpActivity, then "Try the app": the main screen. */
    Activity startApp() {
        shadowOf((SensorManager) Host.app().getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        Activity login = host.launch(new Intent(Host.app(), StartUpActivity.class).setAction(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER));
        login.findViewById(R.id.fragment_login_selection_try_app).performClick();
        Activity top = host.follow();
        while (top instanceof RegistrationBenefitsActivity) {
            top.findViewById(R.id.activity_registration_benefits_continue).performClick();
            top = host.follow();
        }
        return top;
    }

    static CurrentSessionViewModel session() {
        return PedometerViewModel.getInstance().getCurrentSessionViewModel();
    }

    /** Clicks the visible view with the given id, or showing the given text. */
    Activity click(int id) {
        find(host.top().getWindow().getDecorView(), id, null).performClick();
        return host.follow();
    }

    Activity click(String text) {
        find(host.top().getWindow().getDecorView(), 0, text).performClick();
        return host.follow();
    }

    /** Clicks the row (the clickable parent) of the label with the given text. */
    Activity clickRow(String label) {
        ((View) find(host.top().getWindow().getDecorView(), 0, label).getParent()).performClick();
        return host.follow();
    }

    /** Picks the given option (counted from 1) of the given radio group (counted from 1) of the screen. */
    Activity choose(int group, int option) {
        List<RadioGroup> groups = new ArrayList<RadioGroup>();
        collectGroups(host.top().getWindow().getDecorView(), groups);
        groups.get(group - 1).getChildAt(option - 1).performClick();
        return host.follow();
    }

    private static void collectGroups(View v, List<RadioGroup> groups) {
        if (v instanceof RadioGroup) {
            groups.add((RadioGroup) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectGroups(((ViewGroup) v).getChildAt(i), groups);
            }
        }
    }

    /** The first view of the given class under the root. */
    static <T extends View> T first(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = first(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible view under v with the given id, or, given a text, showing that text. */
    private static View find(View v, int id, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (text == null ? v.getId() == id : v instanceof TextView && text.equalsIgnoreCase(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Walks for the given time at 2 steps a second: the phone upright, gravity along y, with a
     * swing of 3 m/s² each step, sampled at 50 Hz in real time (the app stamps samples by the clock).
     */
    void walk(long millis) throws InterruptedException {
        long start = System.currentTimeMillis();
        long t;
        while ((t = System.currentTimeMillis() - start) < millis) {
            float y = 9.81f + 3f * (float) Math.sin(2 * Math.PI * 2 * t / 1000.0);
            shadowOf((SensorManager) Host.app().getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 0.3f, y, 0.5f })
                            .setTimestamp(System.nanoTime()).build());
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** The ongoing notification with id 1, as the status bar shows it. */
    static Notification notification() {
        return shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    /** The lines the expanded notification shows. */
    static String lines(Notification n) {
        StringBuilder sb = new StringBuilder();
        for (CharSequence l : n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)) {
            sb.append(l).append('\n');
        }
        return sb.toString();
    }

    /** Waits, idling the main looper, until the condition holds (at most 10 s). */
    static void await(Condition c) throws InterruptedException {
        for (int i = 0; i < 200 && !c.holds(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    interface Condition {
        boolean holds();
    }
}
