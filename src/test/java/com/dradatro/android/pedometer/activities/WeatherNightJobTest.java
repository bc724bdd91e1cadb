/*
 * Starts the app after a grant and a place with clear weather at 4 degrees, waits for the
 * weather's temperature view, then checks its text and that the condition icon read through that
 * view is the night one.
 */
package com.dradatro.android.pedometer.activities;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherNightJobTest {
    @Test
    public void atNightTheNightConditionShows() throws Exception {
        FreeApp.grant("{\"noAds\":true}");
        TextView temperature = FreeApp.awaitWeather(new Host().tryApp(), FreeApp.placeAt(0, "clear", 4));
        assertEquals("4.0°C", temperature.getText().toString());
        assertEquals(R.drawable.ic_add_info_weather_night_on, FreeApp.conditionImage(temperature));
    }
}
