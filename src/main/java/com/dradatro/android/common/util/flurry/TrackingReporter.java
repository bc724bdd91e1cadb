/*
 * Defines the analytics calls the app makes: activity registration, screens, events, login,
 * registration, sharing, and a set of session and state hooks. TrackingReporters hands out the
 * implementation chosen by the project configuration.
 */
package com.dradatro.android.common.util.flurry;

import android.app.Activity;
import android.content.Context;

/**
 * The implementation decides what each call records. In DradatroTracker, method names often map
 * to unrelated FlurryReporter calls.
 */
public interface TrackingReporter {

    void registerActivity(Activity activity);

    void unregisterActivity(Activity activity);

    void trackScreen(final Context context, String screenName);

    /**
     * value may be null, in which case DradatroTracker sends the event without a value.
     */
    void trackEvent(final Context context, final String category, final String action, final String label, final Long value);

    /**
     * DradatroTracker implements this overload as a no-op.
     */
    void trackEvent(final Context context, final String event);

    void trackCustomMetric(final int key, final int value);

    /**
     * In DradatroTracker, type -1 suppresses tracking and type 4 is reported as a skip.
     */
    void trackLogin(final Context context, final int type, final boolean success, final String label, final boolean firstSession);

    /**
     * In DradatroTracker, types 1 and 2 are logged to Flurry, and an AdX Registration event is
     * attempted for any type.
     */
    void trackRegistration(final Context context, final int type, final String label);

    void trackLoginConflict(final Context context, final int type);

    void setCustomValue(final String key, final int object);

    void setSourceType(final int eSourceType);

    void trackTwitterShare(final Context context, final String label, final boolean isPerDefaultPost);

    void trackMailShare(final Context context, final String label);

    void trackGplusShare(final Context context, final String label);

    void onEvent(final String event);

    void setUserLabel(final String label);

    void trackSettingsChanged();

    void trackAppSession();

    void trackSync();

    void trackSessionEnd();

    void trackSessionStart();

    void trackPause();

    void trackError();

    void startSession();
}
