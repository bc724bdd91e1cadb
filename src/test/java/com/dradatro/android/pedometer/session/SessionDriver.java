package com.dradatro.android.pedometer.session;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.viewmodel.CurrentSessionViewModel;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/**
 * Runs the app for the step session jobs: the phone's accelerometer, the user's clicks on the
 * screen on top, and a walk as the accelerometer sees it.
 */
public class SessionDriver {
    public final Host host = new Host();
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    public SessionDriver() {
        shadowOf((SensorManager) Host.app().getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
    }

    static CurrentSessionViewModel session() {
        return PedometerViewModel.getInstance().getCurrentSessionViewModel();
    }

    /** Clicks the view with the given id, or the visible view showing the given text. */
    public Activity click(int id) {
        host.top().findViewById(id).performClick();
        return host.follow();
    }

    public Activity click(String text) {
        Host.find(host.top(), text).performClick();
        return host.follow();
    }

    /** Clicks the row (the clickable parent) of the label with the given text. */
    Activity clickRow(String label) {
        ((View) Host.find(host.top(), label).getParent()).performClick();
        return host.follow();
    }

    /** Picks the given option (counted from 1) of the given radio group (counted from 1) of the screen. */
    public Activity choose(int group, int option) {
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

    /**
     * Walks for the given time at 2 steps a second: the phone upright, gravity along y, with a
     * swing of 3 m/s² each step, sampled at 50 Hz in real time (the app stamps samples by the clock).
     */
    public void walk(long millis) throws InterruptedException {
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
}
