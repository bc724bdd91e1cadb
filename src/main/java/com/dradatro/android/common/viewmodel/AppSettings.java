package com.dradatro.android.common.viewmodel;

import com.dradatro.android.common.util.settings.Setting;

/**
 * App settings, partly downloaded from the server by AppSettingsLoader; the app's subclass adds
 * its own.
 */
public class AppSettings {
    public Setting<Integer> adRequestInterval = new Setting<Integer>(Integer.class, "adRequestInterval", 0);
    /** Declared only here (key as in PedometerAppSettings), so the loader and the app share one Setting. */
    public Setting<Integer> upsellingAdFrequencySessionCompleted = new Setting<Integer>(Integer.class, "UpsellingAdFrequencySessionCompleted", 0);
    public Setting<Boolean> enableCrossPromoScreen = new Setting<Boolean>(Boolean.class, "enableCrossPromoScreen", false);
    public Setting<Boolean> loginRequiredForPromoCode = new Setting<Boolean>(Boolean.class, "loginRequiredForPromoCode", false);
    public Setting<Boolean> isElnetecTrackingEnabled = new Setting<Boolean>(Boolean.class, "isElnetecTrackingEnabled", false);
    public Setting<Integer> usersMeRequestGuardInterval = new Setting<Integer>(Integer.class, "usersMeRequestGuardInterval", 0);
    public Setting<Boolean> allowAppRating = new Setting<Boolean>(Boolean.class, "allowAppRating", true);
    public Setting<Integer> appStartCount = new Setting<Integer>(Integer.class, "appStartCount", 0);
    public Setting<Boolean> termsAndConditionsAccepted = new Setting<Boolean>(Boolean.class, "termsAndConditionsAccepted", false);
}
