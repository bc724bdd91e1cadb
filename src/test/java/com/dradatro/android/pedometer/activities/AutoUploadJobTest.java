package com.dradatro.android.pedometer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import at.dradatro.server.LocalWebServer;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetails;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.SessionSteps;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class AutoUploadJobTest {
    @Test
    public void aSessionSavedWhileLoggedInIsUploadedOnItsOwn() throws Exception {
        SensorManager sensors = (SensorManager) Host.app().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        final Host host = new Host();
        Activity main = SessionSteps.loginToMain(host, "auto@example.com");
        SessionSteps.byText(main.getWindow().getDecorView(), "Start").performClick();
        host.follow();
        // a walk of 4 s at 2 steps a second, as the accelerometer sees it (50 samples a second)
        for (long start = System.currentTimeMillis(), t = 0; t < 4000; t = System.currentTimeMillis() - start) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] { 0.3f, 9.81f + 3f * (float) Math.sin(4 * Math.PI * t / 1000.0), 0.5f })
                    .setTimestamp(System.nanoTime()).build());
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        main.findViewById(R.id.main_lock).performClick();
        SessionSteps.byText(main.getWindow().getDecorView(), "Stop").performClick();
        Activity info = host.follow();
        assertTrue(info instanceof AdditionalInfoActivity);
        final int id = PedometerViewModel.getInstance().getCurrentSessionViewModel().internalSessionId.get();

        info.findViewById(R.id.actionbar_done).performClick();
        SessionSteps.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                host.follow();
                return SessionSteps.stored(id).isOnline.get() == 1;
            }
        });
        RunSessionDetails onServer = LocalWebServer.sessions("auto@example.com").get(SessionSteps.stored(id).serverSessionId.get().intValue());
        assertEquals(SessionSteps.stored(id).startTime.get(), onServer.getStartTime());
        assertEquals(1, LocalWebServer.sessions("auto@example.com").size());
    }
}
