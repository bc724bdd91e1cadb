/*
 * Abstract per-app policy: subclasses answer the abstract questions on identity, tracking,
 * licensing, notifications, drawer and start-up. The concrete methods supply defaults of false,
 * null or doing nothing, which a subclass may override. One ActivityInterceptor is created with
 * each configuration and returned on every call. The custom base URL and the weather URL are read
 * from the general settings anew on each call rather than cached.
 */
package com.dradatro.android.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;

import at.dradatro.server.comm.resources.data.promotion.ProductSettings;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;
import at.dradatro.server.comm.resources.data.socialmedia.FacebookPostResponse;
import at.dradatro.server.comm.resources.data.socialmedia.FacebookPostSportSessionRequest;
import at.dradatro.server.comm.resources.data.user.MeResponse;

import com.dradatro.android.common.notification.AppNotificationManager;
import com.dradatro.android.common.ui.drawer.DrawerItem;
import com.dradatro.android.common.util.LocalyticsManager;
import com.dradatro.android.common.util.Validation;
import com.dradatro.android.common.util.flurry.TrackingReporter;
import com.dradatro.android.common.viewmodel.DetailViewModel;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.webservice.RequestFactory;
import com.dradatro.android.webservice.WebServiceLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-app policy. Each app extends it (the pedometer: PedometerConfiguration) and names its class
 * in the manifest meta-data read by ApplicationBase.
 */
public abstract class ProjectConfiguration {

    /**
     * Hooks an activity calls on start and stop; its usage tracker is the Localytics manager.
     */
    public static class ActivityInterceptor {
        public LocalyticsManager getUsageTracker() {
            return LocalyticsManager.getInstance();
        }

        /**
         * Empty by default, as is onActivityStopped; a subclass of the interceptor adds what an
         * activity start or stop should trigger.
         */
        public void onActivityStarted(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }
    }

    /**
     * Created once with the configuration and never replaced, so getActivityInterceptor returns
     * this same object each time unless a subclass overrides that getter.
     */
    private final ActivityInterceptor activityInterceptor = new ActivityInterceptor();

    /**
     * ApplicationBase calls this right after registering the configuration in ApplicationStatus,
     * so code run from here can already read the configuration back through ApplicationStatus.
     */
    public abstract void init(Context context);
    public abstract String getFlurryApiKey();
    public abstract Class<?> getMainActivityClass();
    public abstract String getApplicationLogTag();
    public abstract boolean isDeveloperVersion();
    public abstract boolean useProductionEnvironment();
    public abstract String getAppname(Context context);
    public abstract User getUserSettings();
    public abstract boolean isSessionRunning();
    public abstract RequestFactory<FacebookPostSportSessionRequest, FacebookPostResponse> getFacebookPostHelper(DetailViewModel viewModel, boolean showMap, boolean showElevationGraph);
    public abstract boolean isPro();
    public abstract void validateAndSetPromoFeatures(RedeemPromoCodeResponse response);
    public abstract void notifySessionChanged(Context context);
    public abstract boolean isAppAvailableInStore();
    public abstract WebServiceLogger getInterceptor();
    public abstract int getCustomizationId();
    public abstract int getMaxValidGpsAccuracy();
    public abstract float getSpeedFilterForInvalidAcceleration();
    public abstract boolean isValidLicense();
    public abstract void notify(Context context, boolean playSound, Class<?> mainActivityClass);
    public abstract void cancelNotification(Context context);
    public abstract void setUserId(long userId);
    public abstract void isTermsAndConditionsAccepted(boolean isAccepted);
    public abstract boolean getTermsAndConditionsAccepted();
    public abstract List<DrawerItem> getInitialDrawerItems();
    public abstract AppNotificationManager getNotificationManager();
    public abstract void resetGoldMembership();
    public abstract boolean isElnetecTrackingEnabled();
    public abstract boolean isGoogleAnalyticsTrackingEnabled();
    public abstract boolean isAdxTrackingEnabled();
    public abstract String getLeaderBoardApplicationName();
    public abstract String getGamificationAppBranch();
    public abstract String getTargetAppBranch();
    public abstract String getAdMobId();
    public abstract String getProAppMarketUrl();
    public abstract boolean isAppRedirectSupported();
    public abstract boolean isAppTrackingSupported();
    public abstract String getVoiceFeedbackVersion(String voiceId);
    public abstract String getAppNotificationType();
    public abstract Typeface getAppTypeface();
    public abstract int getLauncherIconId();
    public abstract Validation.DradatroAppType getDradatroAppType();
    public abstract ArrayList<DrawerItem> getDrawerItems();
    public abstract AppStartConfiguration getAppStartConfiguration();
    public abstract void userDataReceived(Activity activity);
    public abstract LocalyticsManager.LocalyticsFlavor getLocalyticsFlavorImplementation();
    public abstract String getLicensingKey();
    public abstract TrackingReporter getTrackingReporter();
    public abstract void openImportSessionsDialog(Activity activity);
    public abstract String getLocalTermsUrl();

    /**
     * The defaults from here on return false, null or do nothing. An app that overrides none of
     * them gets no screenshot mode, clings enabled, no special promos, and no partner id or
     * Twitter keys.
     */
    public boolean isScreenshotMode() {
        return false;
    }

    public void updateUi(Context context) {
    }

    /**
     * Empty by default, so the notifications, promotion, products and abilities in an ME answer
     * are ignored unless a subclass handles them.
     */
    public void handleUsersMeResponse(MeResponse response) {
    }

    public boolean isDocomoSupported(Context context) {
        return false;
    }

    public boolean isLocalyticsEnabled() {
        return false;
    }

    public ActivityInterceptor getActivityInterceptor() {
        return activityInterceptor;
    }

    public boolean areClingsDisabled() {
        return false;
    }

    /**
     * Unlike validateAndSetPromoFeatures this one is not abstract, so product settings are dropped
     * unless a subclass overrides it.
     */
    public void validateAndSetProductFeatures(ProductSettings productSettings) {
    }

    /**
     * Returns false for every code by default, so no special promo is recognised.
     */
    public boolean checkAndValidateSpecialPromo(String code) {
        return false;
    }

    /**
     * Null by default, as are both Twitter values below; callers must treat null as none set.
     */
    public String getPartnerId() {
        return null;
    }

    public String getTwitterAuthConsumerKey() {
        return null;
    }

    public String getTwitterAuthSecret() {
        return null;
    }

    /**
     * True when the base URL setting (GeneralSettings.customBaseUrl) holds a URL; the web service
     * and the mobile links then use it instead of the built-in hosts.
     */
    public boolean useCustomEnviroment() {
        // Reads the setting on each call, so this check follows the setting's current value.
        String url = getCustomBaseUrlProduction();
        // Null and empty both count as no custom URL. For example, an empty value gives false and
        // any one-character value gives true; there is no check that it is a well-formed URL.
        return url != null && url.length() > 0;
    }

    public String getCustomBaseUrlProduction() {
        // Returns the raw setting, possibly null or empty; useCustomEnviroment is the check for
        // whether it holds anything.
        return ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().customBaseUrl.get();
    }

    /**
     * Base URL of the weather service, from the setting GeneralSettings.weatherBaseUrl.
     */
    public String getWeatherBaseUrl() {
        // Returned as stored with no fallback host, so a null or empty value reaches the caller
        // unchanged.
        return ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().weatherBaseUrl.get();
    }
}
