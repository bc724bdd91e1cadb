/*
 * Decides which AdX events to send and when, and keeps all session state in one lazily created
 * singleton. Activity lifecycle calls and the flags set through setActivityRunning and
 * setOnMainScreen feed shouldTrackSession. That check sends a new AppSession only after a pause of
 * five minutes or more, or defers it to the next trackCoreActivity call while an activity is
 * running. CoreActivity goes out at most once per session. init must run first, because
 * trackAdxEvent needs its context; without it, events are logged as errors and not sent. Each
 * event carries an AdxCustomData built by buildCustomData and serialized to JSON.
 */
package com.dradatro.android.common.util.flurry;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.AdX.tag.AdXConnect;
import com.google.gson.Gson;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ui.activities.RegistrationBenefitsActivity;
import com.dradatro.android.common.ui.activities.WhatsNewActivity;
import com.dradatro.android.common.ui.activities.BaseLoginActivity;
import com.dradatro.android.common.util.DradatroUtils;
import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.common.viewmodel.ViewModel;

public class AdxTracker {

    // SINGLETON
    private static AdxTracker instance;
    private AdXConnect adxConnect;

    private AdxTracker() {
        this.paused = false;
        // -1 means no pause time is recorded; lastOrientation starts at 1 and is compared with the
        // orientation of each stopped activity.
        this.pausedAt = -1;
        this.lastOrientation = 1;
    }

    public static AdxTracker getInstance() {
        if (instance == null) {
            instance = new AdxTracker();
        }
        return instance;
    }

    private Context context;
    private Activity activity;
    private boolean paused;
    private boolean appSessionActive;
    private long pausedAt;
    /**
     * Raised in onActivityStarted and lowered in onActivityStopped; zero or less means no activity
     * is visible.
     */
    private int activityCount;
    private boolean onMainScreen;
    private boolean activityRunning;
    private int lastOrientation;
    private boolean coreActivityTracked;
    /**
     * Set together with activityRunning by setActivityRunning, and cleared by trackCoreActivity
     * and onAppKilled.
     */
    private boolean sessionLocked;
    /**
     * Set when an activity starts during a running activity after a pause; trackCoreActivity then
     * sends the deferred AppSession.
     */
    private boolean pendingNewSession;

    /**
     * -1 while unknown; otherwise 1 or 0, copied from the chargingFlag of the last event that
     * trackAdxEvent finished.
     */
    private int proState = -1;

    public void init(Context context, int trackingLevel, boolean testTracking) {
        this.context = context;
        // Any level of 1 or more opts out. A failure creating the AdX instance is swallowed and
        // leaves adxConnect null, which trackAdxEvent handles with the static call.
        boolean optOut = (trackingLevel >= 1) ? true : false;

        try {
            adxConnect = AdXConnect.getAdXConnectInstance(context, optOut, testTracking ? 2 : 0);
        } catch (Exception e) {
        }
    }

    public void trackAdxEvent(AdXEvent event, AdxCustomData custom) {

        if (custom == null) Logger2.debug("AdxTracker", "no custom data field");

        // get pro state
        if (custom != null && proState == -1) {
            // Right after the flag is cleared, proState stays -1, so the first event goes out
            // without a pro flag. From then on, proFlag reports the previous event's chargingFlag:
            // a first event with chargingFlag true sends null and leaves proState at 1, so the
            // second event sends true.
            custom.setProFlag(null);
            proState = custom.getProFlag() != null ? (custom.getProFlag().booleanValue() ? 1 : 0) : -1;
        } // set new pro state
        else if (custom != null) {
            custom.setProFlag(proState == 1);
        }

        // track core activity just once
        if (event.equals(AdXEvent.CORE_ACTIVITY) && coreActivityTracked) {
            return;
        } else if (event.equals(AdXEvent.CORE_ACTIVITY) && !coreActivityTracked) {
            coreActivityTracked = true;
        }

        // An AppSession clears any recorded pause time and marks the session active, even when no
        // context is set.
        if (event.equals(AdXEvent.APP_SESSION)) {
            pausedAt = -1;
            appSessionActive = true;
        }

        if (context != null) {
            Logger2.debug("AdxTracker", "Tracked " + event.getLabel());
            try {
                // Both branches send the same label and JSON, with empty strings for the two
                // middle fields and for missing custom data; exceptions are swallowed.
                if (adxConnect != null) {
                    adxConnect.getAdXConnectEventInstance(context, event.getLabel(), "", "", custom == null ? "" : toJson(custom));
                } else {
                    AdXConnect.getAdXConnectEventInstance(context, event.getLabel(), "", "", custom == null ? "" : toJson(custom));
                }
            } catch (Exception e) {
            }
        } else {
            Logger2.error("AdxTracker", "AdxTracker not initialized");
        }

        // set new pro state
        if (custom != null) {
            // Runs whether or not the event was sent, so the next event's proFlag is set from this
            // value.
            proState = custom.getChargingFlag() ? 1 : 0;
        }
    }

    /**
     * Tracks a core activity once per session, unless the activity was shorter
     * than the given minimum duration (-1 means no minimum).
     */
    public void trackCoreActivity(long sessionDurationInMillis, long minimumSessionDuration) {
        if (context == null) {
            Logger2.error("AdxTracker", "AdxTracker not initialized");
            return;
        }

        // release activity lock
        sessionLocked = false;

        // allow new session start
        if (pendingNewSession) {
            trackAdxEvent(AdXEvent.APP_SESSION, AdxTracker.buildCustomData(context));
            pendingNewSession = false;
            appSessionActive = true;

            // reset core activity to track new activity on the new session
            coreActivityTracked = false;
        }

        if (!coreActivityTracked) {
            // With a minimum of 60000 ms, a 30000 ms activity is skipped and a later call may
            // still track; a minimum of -1 accepts any duration.
            if (sessionDurationInMillis >= minimumSessionDuration || minimumSessionDuration == -1) {
                trackAdxEvent(AdXEvent.CORE_ACTIVITY, AdxTracker.buildCustomData(context));
                coreActivityTracked = true;
            } else {
                Logger2.debug("AdxTracker", "No CoreActivity tracked: Activity too short");
            }
        } else {
            Logger2.debug("AdxTracker", "No CoreActivity tracked: Session has already a CoreActivity");
        }
    }

    public void trackFirstStart() {
        if (context == null) {
            Logger2.error("AdxTracker", "AdxTracker not initialized");
        } else {
            trackAdxEvent(AdXEvent.FIRST_START, AdxTracker.buildCustomData(context));
        }
    }

    public void setActivity(Activity activity){
        this.activity = activity;
    }

    /**
     * Tracks an app session when an activity starts, unless one of the
     * no-track conditions applies, and counts the started activities.
     */
    public void onActivityStarted(Activity activity) {

        // Stored before the session check so that onActivityStopped reads the orientation of the
        // latest started activity.
        this.activity = activity;

        // App started
        if (shouldTrackSession(this.activity)) {
            // Custom data is built from the activity, but sending still needs the context from
            // init.
            trackAdxEvent(AdXEvent.APP_SESSION, AdxTracker.buildCustomData(this.activity));

            // reset core activity to track new activity on the new session
            coreActivityTracked = false;
        }

        // Counted after the decision, so the multiple-screens check in shouldTrackSession sees the
        // count without this activity.
        activityCount++;

        Logger2.debug("AdxTracker", "App started, activityCount: " + activityCount);
    }

    /**
     * Requires an activity from onActivityStarted or setActivity, because its configuration
     * supplies the orientation.
     */
    public void onActivityStopped() {

        // decrement active Activities
        activityCount--;

        // check orientation
        int orientation = activity.getResources().getConfiguration().orientation;
        Logger2.debug("AdxTracker", "Orientation: " + orientation);
        // A stop whose orientation differs from the last one is treated as a rotation: the pause
        // state is left unchanged and only lastOrientation is updated. With lastOrientation 1, a
        // stop in orientation 2 at a count of 0 records no pause.
        if (lastOrientation == orientation) {
            // check if App is paused
            if (activityCount <= 0) {
                // no more activities
                if (appSessionActive) {
                    // Only an active session gets a pause time; otherwise pausedAt stays -1, and
                    // the next start is not held by the five-minute window.
                    pausedAt = System.currentTimeMillis();
                }
                paused = true;
                Logger2.debug("AdxTracker", "App paused, activityCount: " + activityCount);
            } else {
                paused = false;
                Logger2.debug("AdxTracker", "App not paused, activityCount: " + activityCount);
            }
        } else {
            Logger2.debug("AdxTracker", "App not pasued: Orientation changed");
            lastOrientation = orientation;

        }
    }

    public void onAppKilled() {
        // Resets the session only when the app is paused with no visible activities; paused and
        // coreActivityTracked keep their values.
        if (paused && activityCount <= 0) {
            Logger2.debug("AdxTracker", "App killed, activitycount: " + activityCount);
            pausedAt = -1;
            appSessionActive = false;
            activityRunning = false;
            sessionLocked = false;
        }

    }

    // also sets onMainScreen false
    private boolean shouldTrackSession(Activity activity) {
        // Conditions are tested in order and the first match decides; only the main-screen case,
        // the expired-pause case and the fall-through return true.
        boolean track = true;

        // analyze no-track conditions
        if (onMainScreen) {
            onMainScreen = false;
            paused = false;
        }
        // login, registration benefits and what's new screens do not start sessions
        else if (activity instanceof BaseLoginActivity || activity instanceof RegistrationBenefitsActivity || activity instanceof WhatsNewActivity) {
            Logger2.debug("AdxTracker", "No Session tracked: not on MainScreen");
            track = false;
        }
        // received activity start while an activity is running,
        // no new session will be tracked
        else if (activityRunning) {
            // Every case in this branch returns false; after a pause, the session is deferred to
            // trackCoreActivity through pendingNewSession.
            if (sessionLocked) {
                Logger2.debug("AdxTracker", "No Session tracked: Activity running");
                track = false;
            } else if (paused) {
                // new session on next core activity save
                pendingNewSession = true;
                paused = false;
                Logger2.debug("AdxTracker", "No Session tracked: Next CoreActivity will track new Session");
                track = false;
            } else if (appSessionActive) {
                Logger2.debug("AdxTracker", "No Session tracked: AppSession active");
                track = false;
            } else {
                track = false;
            }

        }
        // start new session only if app was paused for at least 5 minutes
        else if (paused) {
            // Five minutes is 300000 ms: paused at 1000000 and started at 1200000 gives 1300000 >
            // 1200000, so the old session resumes. A pausedAt of -1 skips this case, and paused
            // itself is not cleared anywhere in this branch.
            if (pausedAt != -1 && pausedAt + 300000 > System.currentTimeMillis()) { // not
                // 5
                // minutes
                // or
                // longer
                // no new session
                Logger2.debug("AdxTracker", "No Session tracked: 5 minutes not passed");
                appSessionActive = true;
                track = false;
            } else if (activityCount > 1) { // if user has multiple screens
                // opened in background during pause
                Logger2.debug("AdxTracker", "No Session tracked: multiple screens open");
                track = false;
            } else { // if 5 minutes passed
                // The pause has expired with at most one activity counted, so the old session ends
                // and a new AppSession is tracked.
                appSessionActive = false;
            }
        }
        // suppress doubled session start
        else if (appSessionActive) {
            Logger2.debug("AdxTracker", "No Session tracked: AppSession active");
            track = false;
        }
        return track;
    }

    public void setActivityRunning(boolean running) {
        // Both flags take the same value, and any recorded pause time is dropped.
        sessionLocked = running;
        activityRunning = running;
        pausedAt = -1;
    }

    public void setOnMainScreen(boolean onMainScreen) {
        this.onMainScreen = onMainScreen;
    }

    public static AdxCustomData buildCustomData(Context context) {
        AdxCustomData adxCustomData = new AdxCustomData();
        // chargingFlag is filled from the project configuration's isPro, and deviceId from
        // getNetworkType.
        adxCustomData.setFormatVersion(1);
        adxCustomData.setUserIdToken(ViewModel.getInstance().getSettingsViewModel().getUserSettings().uidt.get());
        adxCustomData.setTimezoneOffset();
        adxCustomData.setAppVersion(ApplicationStatus.getInstance().getVersionInfo().versionName);
        adxCustomData.setChargingFlag(ApplicationStatus.getInstance().getProjectConfiguration().isPro());
        adxCustomData.setDeviceName(Build.MODEL);
        adxCustomData.setDeviceId(getNetworkType(context));
        return adxCustomData;
    }

    private String toJson(AdxCustomData custom) {
        // A new Gson is created on each call, and the JSON is also written to the debug log.
        Gson gson = new Gson();
        String json = gson.toJson(custom);
        Logger2.debug("AdxTracker", json);
        return json;
    }

    private static int getNetworkType(Context context) {
        // Returns 9 for emulator model names, 2 for tablets, 1 for devices that report a phone
        // radio type, and 0 otherwise.
        int type = 9;
        if (Build.MODEL.contains("sdk") || Build.MODEL.contains("Emulator")) { // Emulator
            type = 9;
        } else {
            if(DradatroUtils.isTablet(context)){
                type = 2;
            } else {
                TelephonyManager telMan = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                type = telMan.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE ? 1 : 0;
            }
        }
        return type;
    }

    public enum AdXEvent {
        /**
         * Each label is the event name sent to AdX.
         */
        FIRST_START("FirstAppStart"), REGISTRATION("Registration"), APP_SESSION("AppSession"), CORE_ACTIVITY("CoreActivity"), IN_APP_PURCHASE("InAppPurchase");

        private final String label;

        AdXEvent(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }


}
