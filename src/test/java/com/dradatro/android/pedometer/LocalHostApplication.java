package com.dradatro.android.pedometer;

import android.preference.PreferenceManager;

import java.io.IOException;

import at.dradatro.server.LocalWebServer;

import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.provider.PedometerContentProvider;
import com.wunderground.LocalWeatherServer;

import org.robolectric.Robolectric;

/**
 * The app as the tests and the start run it: before the app starts, the local replacements of the
 * web service and the weather service are started and the base-URL settings point at them, and the
 * content provider is created, as the host does.
 */
public class LocalHostApplication extends PedometerApplication {
    private static String webBase;
    private static String weatherBase;

    @Override
    public void onCreate() {
        if (webBase == null) {
            try {
                webBase = LocalWebServer.start();
                weatherBase = LocalWeatherServer.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("customBaseUrl", webBase)
                .putString("weatherBaseUrl", weatherBase).commit();
        // Android creates the manifest's providers before the application; Robolectric only on first use.
        Robolectric.setupContentProvider(PedometerContentProvider.class, getString(R.string.flavor_contentprovider_sqlite));
        super.onCreate();
    }
}
