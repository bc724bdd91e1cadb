/*
 * Checks that an ad-free user placed where local time is noon, with a rain observation of 21.6 °C,
 * sees 22.0°C and the rainy icon on the Pedometer page once the position fix arrives. It also
 * checks that the session started before the fix stores that weather. The place and observation
 * are set before the app starts, and the fix is fed only after Start.
 */
package com.dradatro.android.pedometer.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.location.Location;
import android.widget.TextView;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.SessionSteps;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.session.SessionDriver;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherJobTest {
    @Test
    public void adFreeUserSeesTheWeatherOfHisPositionAndTheRunningSessionKeepsIt() throws Exception {
        FreeApp.grant("{\"noAds\":true}");
        Location here = FreeApp.placeAt(12, "rain", 21.6);
        SessionDriver d = new SessionDriver();
        Activity main = d.host.tryApp();
        FreeApp.page(main, "Pedometer");
        d.click("Start");

        TextView temperature = FreeApp.awaitWeather(main, here);
        // The 21.6 observation is expected to show with one decimal, as 22.0°C.
        assertEquals("22.0°C", temperature.getText().toString());
        assertEquals(R.drawable.ic_add_info_weather_rainy_on, FreeApp.conditionImage(temperature));

        // Read after Start, so it is the running session's id, the one the weather must be stored
        // under.
        final int session = PedometerViewModel.getInstance().getCurrentSessionViewModel().internalSessionId.get();
        // The stored session does not take the weather at once, so the test polls for weather 3
        // before the final checks.
        Host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SessionSteps.stored(session).weather.get() == 3;
            }
        });
        assertEquals(22.0f, SessionSteps.stored(session).temperature.get(), 0.01f);
        assertEquals(3, SessionSteps.stored(session).weather.get().intValue());
    }
}
