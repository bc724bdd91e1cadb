package com.dradatro.android.pedometer.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.widget.Button;
import android.widget.TextView;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.provider.PedometerContentProvider;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class WeatherJobTest {
    @Test
    public void adFreeUserSeesTheWeatherOfHisPositionAndTheRunningSessionKeepsIt() throws Exception {
        FreeApp.grant("{\"noAds\":true}");
        Location here = FreeApp.placeAt(12, "rain", 21.6);
        shadowOf((SensorManager) Host.app().getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Host host = new Host();
        Activity main = FreeApp.mainScreen(host);
        FreeApp.find(FreeApp.page(main, "Pedometer"), Button.class, "Start").performClick();
        host.follow();

        TextView temperature = FreeApp.awaitWeather(main, here);
        assertEquals("22.0°C", temperature.getText().toString());
        assertEquals(R.drawable.ic_add_info_weather_rainy_on, FreeApp.conditionImage(temperature));

        int session = PedometerViewModel.getInstance().getCurrentSessionViewModel().internalSessionId.get();
        Cursor row = null;
        for (int i = 0; i < 100 && (row == null || row.getInt(1) != 3); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            row = Host.app().getContentResolver().query(PedometerContentProvider.sessionUri, new String[] { "temperature", "weatherId" }, "_ID=" + session, null, null);
            row.moveToFirst();
        }
        assertEquals(22.0f, row.getFloat(0), 0.01f);
        assertEquals(3, row.getInt(1));
    }
}
