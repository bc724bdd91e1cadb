package com.dradatro.android.common.viewmodel;

import com.dradatro.android.common.util.settings.Setting;

/**
 * Settings shared by all apps; the app's subclass adds its own.
 */
public class GeneralSettings {
    public Setting<String> webserviceAccessToken = new Setting<String>(String.class, "webserviceAccessToken", "");
    /**
     * The base URL of the web service and of the mobile links. Empty means the built-in hosts;
     * written before start-up to point the app at another server (ProjectConfiguration.useCustomEnviroment).
     */
    public Setting<String> customBaseUrl = new Setting<String>(String.class, "customBaseUrl", "");
    /** Base URL of the weather service (WundergroundWeatherSensor); set to point the app at another server. */
    public Setting<String> weatherBaseUrl = new Setting<String>(String.class, "weatherBaseUrl", "http://api.wunderground.com/api/YOUR_API_KEY");
    public Setting<Boolean> loginTracked = new Setting<Boolean>(Boolean.class, "loginTracked", false);
    public Setting<Boolean> hasSeenWelcomeTour = new Setting<Boolean>(Boolean.class, "hasSeenWelcomeTour", false);
    public Setting<Boolean> isFirstViewAfterLogin = new Setting<Boolean>(Boolean.class, "isFirstViewAfterLogin", false);
    public Setting<Integer> appInvitesUsers = new Setting<Integer>(Integer.class, "appInvitesUsers", 0);
    public Setting<Integer> appInvitesCompleted = new Setting<Integer>(Integer.class, "appInvitesCompleted", 0);
    /** Version code the post-login flow has seen; -1 before the first time. */
    public Setting<Integer> versionCode = new Setting<Integer>(Integer.class, "versionCode", -1);
    public Setting<Boolean> isUpgrade = new Setting<Boolean>(Boolean.class, "isUpgrade", false);
    public Setting<Boolean> autoShareFacebook = new Setting<Boolean>(Boolean.class, "autoShareFacebook", false);
    public Setting<Boolean> autoShareTwitter = new Setting<Boolean>(Boolean.class, "autoShareTwitter", false);
    public Setting<Boolean> autoUpload = new Setting<Boolean>(Boolean.class, "autoUpload", true);
    public Setting<Boolean> forceFacebookLogin = new Setting<Boolean>(Boolean.class, "forceFacebookLogin", false);
    public Setting<Long> appRatingTimestamp = new Setting<Long>(Long.class, "appRatingTimestamp", 0L);
    public Setting<Boolean> appRatingEnabled = new Setting<Boolean>(Boolean.class, "appRatingEnabled", true);
    public Setting<Integer> appRatingRatedVersionCode = new Setting<Integer>(Integer.class, "appRatingRatedVersionCode", -1);
    public Setting<Long> appRatingLastDisplayTime = new Setting<Long>(Long.class, "appRatingLastDisplayTime", 0L);
    /** Version code of the last start, kept by ApplicationBase for onVersionUpgrade. */
    public Setting<Integer> lastStartedVersionCode = new Setting<Integer>(Integer.class, "lastStartedVersionCode", -1);
}
