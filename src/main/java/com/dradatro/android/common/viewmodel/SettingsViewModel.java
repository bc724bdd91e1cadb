package com.dradatro.android.common.viewmodel;

import com.dradatro.android.common.ApplicationStatus;

/**
 * Holds the setting key strings and the settings objects. The fields are protected so subclasses
 * can supply them; this class only ever creates the User.
 */
public class SettingsViewModel {

    /**
     * The key for the "About dradatro" setting.
     */
    public final static String KEY_ABOUT_DRADATRO = "about_dradatro";

    /**
     * The key for the general settings.
     */
    public final static String KEY_GENERAL_SETTINGS = "GeneralSettings";

    /**
     * The key for the "About" setting.
     */
    public final static String KEY_ABOUT = "about";

    /**
     * The key for the "About FAQ" setting.
     */
    public final static String KEY_ABOUT_FAQ = "about_faq";

    /**
     * The key for the "Units" setting.
     */
    public final static String KEY_UNITS = "Units";

    /**
     * The key for the "What's new" tour setting.
     */
    public final static String KEY_WHATS_NEW_TOUR = "ShowWhatsNewTour";

    /**
     * The key for the FAQ tour setting.
     */
    public final static String KEY_FAQ_TOUR = "FaqTour";

    /**
     * The key for the "Rate us" setting.
     */
    public final static String KEY_RATE_US = "rate_us";

    /**
     * The key for the "Like us" setting.
     */
    public final static String KEY_LIKE_BUTTON = "like_button";

    /**
     * The key for the "More dradatro apps" setting.
     */
    public final static String KEY_MORE_DRADATRO_APPS = "MoreApps";

    /**
     * The key for the license setting.
     */
    public final static String KEY_LICENSE = "license";

    /**
     * The key for the "go to shop" setting.
     */
    public final static String KEY_GO_TO_SHOP = "shop";

    /**
     * The key for the partners setting.
     */
    public final static String KEY_PARTNERS = "partners";

    /**
     * The key for the promo code setting.
     */
    public final static String KEY_PROMO_CODE = "promocode";

    /**
     * The key for the feedback setting.
     */
    public final static String KEY_FEEDBACK_RT = "feedback";

    /**
     * The key for the "Support" setting.
     */
    public final static String KEY_SUPPORT = "support";

    /**
     * The key for the "Invite a friend" setting.
     */
    public final static String KEY_INVITE_FRIEND = "invite";

    /**
     * The key for the "Follow on Twitter" setting.
     */
    public final static String KEY_FOLLOW_TWITTER = "followTwitter";

    /**
     * The key for the "Follow on Google+" setting.
     */
    public final static String KEY_FOLLOW_GPLUS = "followGplus";

    /**
     * The key for the login setting.
     */
    public final static String KEY_LOGIN = "login";

    /**
     * The key for the social network accounts setting.
     */
    public final static String KEY_SOCIAL_NETWORK_ACCOUNTS = "social_network_accounts";

    /**
     * The general settings
     */
    protected GeneralSettings generalSettings;

    /**
     * The user settings
     */
    protected User userSettings;

    /**
     * The app settings
     */
    protected AppSettings appSettings;

    /**
     * The voice feedback settings
     */
    protected VoiceFeedbackSettings voiceFeedbackSettings;

    /**
     * The key for the fitness videos setting.
     */
    public final static String KEY_VIDEO = "dradatroFitnessVideos";
    /**
     * Key strings mix camel case, snake case and capitalised forms, so they must be used exactly
     * as written.
     */
    public final static String KEY_VOICE_FEEDBACK = "voiceFeedbackSettings";
    public final static String KEY_USER_PROFILE = "UserProfile";
    public final static String KEY_USER_DATA = "userData";

    /**
     * Can return null, since nothing in this class assigns generalSettings.
     */
    public GeneralSettings getGeneralSettings() {
        return generalSettings;
    }

    public User getUserSettings() {
        // Created on the first call so this getter never returns null; later calls return the same
        // instance.
        if (userSettings == null) {
            userSettings = new User();
        }
        return userSettings;
    }

    // Not supported here; developer builds fail fast so misuse is noticed.
    public VoiceFeedbackSettings getVoiceFeedbackSettings() {
        // In non-developer builds this returns null, so callers must handle a null result.
        if (ApplicationStatus.getInstance().getProjectConfiguration().isDeveloperVersion()) {
            throw new RuntimeException("Dont call me :(");
        }
        return null;
    }

    public AppSettings getAppSettings() {
        // Same rule as getVoiceFeedbackSettings: throws in developer builds and returns null
        // otherwise.
        if (ApplicationStatus.getInstance().getProjectConfiguration().isDeveloperVersion()){
            throw new RuntimeException("Dont call me :(");
        }
        return null;
    }

    public void setAppSettings(AppSettings appSettings) {
        // In non-developer builds this returns without storing the argument, so getAppSettings
        // still returns null afterwards.
        if (ApplicationStatus.getInstance().getProjectConfiguration().isDeveloperVersion()){
            throw new RuntimeException("Dont call me :(");
        }
    }
}
