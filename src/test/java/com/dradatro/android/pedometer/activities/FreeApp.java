package com.dradatro.android.pedometer.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.PedometerConfiguration;
import com.dradatro.android.pedometer.SessionSteps;
import com.dradatro.android.pedometer.pager.MainPagerAdapter;
import com.dradatro.android.pedometer.pro.R;
import com.google.gson.Gson;
import com.wunderground.LocalWeatherServer;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/** Runs the free app from its start for the upsell, ads, weather and small entry point jobs. */
class FreeApp {
    /** Grants the features of a redeemed promotion, e.g. {"noAds":true}, as a redeemed code does. */
    static void grant(String features) {
        RedeemPromoCodeResponse promo = new Gson().fromJson("{\"features\":" + features + "}", RedeemPromoCodeResponse.class);
        ((PedometerConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).validateAndSetPromoFeatures(promo);
    }

    /**
     * With the main screen opened once from the start: opens it three times more and the screen
     * after a saved session three times, with three sessions stored: the counts at which the
     * interstitial rules show their ads.
     */
    static void openAdPlacements(Host host) throws Exception {
        for (int i = 0; i < 3; i++) {
            storeSession();
        }
        awaitBehaviour(17196646401L, 1);
        for (int i = 2; i <= 4; i++) {
            host.launch(new Intent(Host.app(), MainActivity.class));
            awaitBehaviour(17196646401L, i);
        }
        for (int i = 1; i <= 3; i++) {
            host.launch(new Intent(Host.app(), SessionDetailActivity.class).putExtra("historyDetailInternalSessionId", storeSession()));
            awaitBehaviour(33554434L, i);
        }
    }

    /** A finished session stored an hour ago; returns its id. */
    static int storeSession() {
        return SessionSteps.storeSession(System.currentTimeMillis() - 3600000L, 600000L, 800, 0);
    }

    /** Waits until the app has counted the behaviour that often. */
    static void awaitBehaviour(final long id, final long count) throws Exception {
        Host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Host.app().getSharedPreferences("behaviours", 0).getLong(id + ".count", 0) >= count;
            }
        });
    }

    /**
     * Puts the phone where the local time is now the given hour (its time zone and a longitude
     * there, at 10° north) and the weather replacement's observation for that place.
     */
    static Location placeAt(int localHour, String icon, double celsius) {
        int offset = ((localHour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)) % 24 + 36) % 24 - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+d", offset)));
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(10);
        here.setLongitude(15 * offset);
        here.setAccuracy(100);
        here.setTime(System.currentTimeMillis());
        LocalWeatherServer.setObservation(here.getLatitude(), here.getLongitude(), icon, celsius);
        return here;
    }

    /** The network position fix arrives; waits (at most 40 s of the app's clock) until the main page shows weather. */
    static TextView awaitWeather(Activity main, Location here) throws InterruptedException {
        shadowOf((LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        TextView temperature = (TextView) main.findViewById(R.id.main_temperature);
        for (int i = 0; i < 40 && temperature.getText().toString().startsWith("-"); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(100);
        }
        return temperature;
    }

    /** The resource the weather condition image next to the temperature shows. */
    static int conditionImage(TextView temperature) {
        ImageView image = (ImageView) ((ViewGroup) temperature.getParent()).getChildAt(0);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    static ViewPager pager(Activity main) {
        return (ViewPager) main.findViewById(R.id.pager);
    }

    /** Shows the page of the main screen with the given title, as a tap on its tab does. */
    static View page(Activity main, String title) {
        ViewPager pager = pager(main);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.equalsIgnoreCase(pager.getAdapter().getPageTitle(i).toString())) {
                ((ViewGroup) ((ViewGroup) main.findViewById(R.id.pager_strip)).getChildAt(0)).getChildAt(i).performClick();
                ShadowLooper.idleMainLooper();
                return ((MainPagerAdapter) pager.getAdapter()).findFragment(
                        ((FragmentActivity) main).getSupportFragmentManager(), pager.getCurrentItem()).getView();
            }
        }
        return null;
    }

    /** The address an app link opens: the redirect link, or the link itself. */
    static String link(Intent opened) {
        return opened.hasExtra("REDIRECT_URL") ? opened.getStringExtra("REDIRECT_URL") : opened.getDataString();
    }
}
