/*
 * Holds the project-wide configuration for the pedometer app around init, which must run first
 * because most methods read the context, preferences, view model, tracker and promo map that it
 * creates. Pro status comes from the package name, a PromotionHelper check or a stored "pro"
 * promo. When the app is not pro, init loads stored promo features from shared preferences into an
 * in-memory map, and the feature-availability getters read that map. Redeemed promos flow through
 * addPromoFeatures, which stores each feature and merges customization tokens into two preference
 * strings and the web service. Store-dependent methods branch on the store name held by
 * ApplicationStatus.
 */
package com.dradatro.android.pedometer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;
import at.dradatro.server.comm.resources.data.socialmedia.FacebookPostResponse;
import at.dradatro.server.comm.resources.data.socialmedia.FacebookPostSportSessionRequest;

import com.dradatro.android.common.AppStartConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.common.elnetec.ElnetecTracker;
import com.dradatro.android.common.ui.drawer.DrawerItem;
import com.dradatro.android.common.util.LocalyticsManager;
import com.dradatro.android.common.util.Validation;
import com.dradatro.android.common.util.flurry.TrackingReporter;
import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.common.util.promotion.PromotionHelper;
import com.dradatro.android.common.viewmodel.DetailViewModel;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.pedometer.PedometerConstants.Manufacturers;
import com.dradatro.android.pedometer.activities.MainActivity;
import com.dradatro.android.pedometer.model.PromoFeature;
import com.dradatro.android.pedometer.webservice.SessionRequestFactory;
import com.dradatro.android.pedometer.helper.PedometerReporter;
import com.dradatro.android.pedometer.helper.PedometerUtils;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.provider.ContentProviderDataManager;
import com.dradatro.android.pedometer.viewmodel.CurrentSessionViewModel;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;
import com.dradatro.android.pedometer.viewmodel.SessionDetailViewModel;
import com.dradatro.android.webservice.RequestFactory;
import com.dradatro.android.webservice.WebService;
import com.dradatro.android.webservice.WebServiceLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PedometerConfiguration extends ProjectConfiguration {

    /**
     * Sentinel returned by isFeatureAvailable, which returns it for every input.
     */
    public static final int FEATURE_UNDEFINED = -1;

    /**
     * Joined with the file prefix, a language code and ".html" in getLocalTermsUrl to point into
     * the bundled assets, for example terms_de.html.
     */
    private static final String LOCAL_TERMS_BASE_URL = "file:///android_asset/terms/";
    private static final String LOCAL_TERMS_BASE_FILE_NAME = "terms_";

    private Context context;
    /**
     * Set in init from the installed package name, and later also by loadFeatures or
     * addPromoFeature when a valid "pro" promo exists; isPro() also consults PromotionHelper.
     */
    protected boolean isPro = false;
    /**
     * Package name taken from ApplicationInfo; used to build store links and by isPurchasedPro.
     */
    protected String realPackageName = null;

    /**
     * Promo features that were enabled and unexpired when they were loaded or added, keyed by
     * feature name; filled by loadFeatures and addPromoFeature.
     */
    private HashMap<String, PromoFeature> promoFeatures;
    private SharedPreferences sharedPrefs;

    /**
     * Nothing in this class changes it, so isValidLicense reports true.
     */
    private boolean isValidLicense = true;

    private PedometerViewModel viewModel;
    /**
     * Created in init and handed out through getInterceptor; null until init has run.
     */
    private WebServiceLogger interceptor = null;
    private PedometerReporter tracker;

    private PedometerAppStartConfiguration appStartConfiguration;

	@Override
	public void init(Context context) {
        this.context = context;
        // Stores "0" under CPWR_DiagMode on every init, replacing any earlier value.
        SharedPreferences.Editor settings = PreferenceManager.getDefaultSharedPreferences(context).edit();
        settings.putString("CPWR_DiagMode", "0");
        settings.commit();
        viewModel = PedometerViewModel.getInstance();

        promoFeatures = new HashMap<String, PromoFeature>();
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Compares the running package with the pro package id; isPro() can still become true
        // later through promotions.
        isPro = context.getPackageName().equals("com.dradatro.android.pedometer.pro");
        realPackageName = context.getApplicationInfo().packageName;
        interceptor = new ElnetecTracker(context, "dradatro Pedometer");
        // isPro() also asks PromotionHelper, so promotion-based pro skips the load as well,
        // leaving promoFeatures empty and the feature getters relying on isPro alone.
        if (!isPro()) {
            loadFeatures();
        }
        appStartConfiguration = new PedometerAppStartConfiguration();
        tracker = new PedometerReporter(context);
    }

    /**
     * Brings MainActivity forward with CLEAR_TOP, so activities above an existing instance are
     * closed, then reports RESULT_OK and finishes the caller; a null activity is only logged.
     */
    private void startMainActivity(Activity activity) {
        if (activity == null) {
            Logger2.debug("dradatro.pedometer", "LoginNetworkListener::startMainActivity, activity == null");
        } else {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    @Override
    public String getFlurryApiKey() {
        return ApplicationStatus.getInstance().getFlurryApiKey();
    }

    @Override
    public Class<?> getMainActivityClass() {
        return MainActivity.class;
    }

    @Override
    public String getApplicationLogTag() {
        return "dradatro.pedometer";
    }

    @Override
    public boolean isDeveloperVersion() {
        return false;
    }

    @Override
    public boolean useProductionEnvironment() {
        return true;
    }

    @Override
    public String getAppname(Context context) {
        // Decided from the passed context's package name only, regardless of promo-based pro
        // status.
        return (context.getPackageName().equals("com.dradatro.android.pedometer.pro")) ? "Pedometer PRO" : "Pedometer";
    }

    @Override
    public com.dradatro.android.common.viewmodel.User getUserSettings() {
        return viewModel.getSettingsViewModel().getUserSettings();
    }

    @Override
    public boolean isSessionRunning() {
        CurrentSessionViewModel currentSessionViewModel = PedometerViewModel.getInstance().getCurrentSessionViewModel();
        // A missing current-session view model counts as no running session.
        return currentSessionViewModel != null ? currentSessionViewModel.isSessionRunning() : false;
    }

    @Override
    public RequestFactory<FacebookPostSportSessionRequest, FacebookPostResponse> getFacebookPostHelper(DetailViewModel viewModel, boolean showMap, boolean showElevationGraph) {
        // Callers must pass a SessionDetailViewModel; any other DetailViewModel subtype fails the
        // cast with a ClassCastException.
        return SessionRequestFactory.facebookPostRequest((SessionDetailViewModel) viewModel, showMap, showElevationGraph);
    }

    @Override
    public boolean isPro() {
        // The field is checked first, so a pro package or a stored pro promo skips the
        // PromotionHelper lookup; the context must already have been set by init.
        return isPro || PromotionHelper.getInstance(this.context).isPro();
    }

    /**
     * Unlike isPro, true only for the installed pro package, never for promotions.
     */
    public boolean isPurchasedPro() {
        return realPackageName.equals("com.dradatro.android.pedometer.pro");
    }

    /**
     * Pro users get the feature unconditionally; otherwise the "noAds" promo must be present,
     * enabled and unexpired.
     */
    public boolean isNoAdsFeatureAvailable() {
        return isPro() ? true : checkFeatureAvailability(promoFeatures.get("noAds"));
    }

    public boolean isWeatherFeatureAvailable() {
        // Uses the no-ads rule, so a "noAds" promo also unlocks the weather feature.
        return isNoAdsFeatureAvailable();
    }

    public boolean isAdvancedFeaturesAvailable() {
        return isPro() ? true : checkFeatureAvailability(promoFeatures.get("advancedfeatures"));
    }

    public boolean isAdditionalSessionParametersFeatureAvailable() {
        return isPro() ? true : checkFeatureAvailability(promoFeatures.get("additionalsessionparameters"));
    }

    /**
     * A stored, valid "pro" entry only sets isPro and leaves the map empty. Otherwise each known
     * feature needs its boolean flag and a ".valid" timestamp that is -1 for no expiry or still in
     * the future; a missing timestamp reads as 0, which lies in the past, so that feature is
     * skipped.
     */
    public void loadFeatures() {
        if (checkPro()) {
            isPro = true;
        } else {
            for (String feature : PromoFeature.featureNames) {
                boolean featureEnabled = sharedPrefs.getBoolean(feature, false);
                if (!featureEnabled) {
                    continue;
                }
                long validTo = sharedPrefs.getLong(feature + ".valid", 0);
                if ((validTo != -1) && (validTo < System.currentTimeMillis())) {
                    continue;
                }
                promoFeatures.put(feature, new PromoFeature(featureEnabled, validTo));
                // Runs once for each feature kept, so the stored token reaches the web service
                // only when at least one promo feature survives the checks.
                String customizationToken = sharedPrefs.getString("promoCustomizationToken", null);
                if (customizationToken != null) {
                    WebService.setCustomizationToken(customizationToken);
                }
            }
        }
    }

    @Override
    public void validateAndSetPromoFeatures(RedeemPromoCodeResponse response) {
        PromoFeature.validateAndSetPromoFeatures(response);
    }

    /**
     * All three parameters are ignored and FEATURE_UNDEFINED comes back for every call.
     */
    public int isFeatureAvailable(String feature, int eventId, int value) {
        return FEATURE_UNDEFINED;
    }

    @Override
    public void notifySessionChanged(Context context) {
    }

    private int getSessionCount(Context context) {
        // openImportSessionsDialog uses this count to choose between showing the dialog and
        // starting the main screen directly.
        return ContentProviderDataManager.getInstance(context).getSessionCountForUser();
    }

    @Override
    public boolean isAppAvailableInStore() {
        return true;
    }

    @Override
    public WebServiceLogger getInterceptor() {
        return interceptor;
    }

    @Override
    public int getCustomizationId() {
        return -1;
    }

    @Override
    public int getMaxValidGpsAccuracy() {
        return 0;
    }

    @Override
    public float getSpeedFilterForInvalidAcceleration() {
        return 0;
    }

    @Override
    public boolean isValidLicense() {
        return isValidLicense;
    }

    @Override
    public void notify(Context context, boolean playSound, Class<?> mainActivityClass) {
    }

    @Override
    public void cancelNotification(Context context) {
    }

    @Override
    public void setUserId(long userId) {
        viewModel.getSettingsViewModel().getUserSettings().id.set(userId);
    }

    @Override
    public void isTermsAndConditionsAccepted(boolean isAccepted) {
        viewModel.getSettingsViewModel().getAppSettings().termsAndConditionsAccepted.set(isAccepted);
    }

    @Override
    public boolean getTermsAndConditionsAccepted() {
        return viewModel.getSettingsViewModel().getAppSettings().termsAndConditionsAccepted.get();
    }

    @Override
    public List<DrawerItem> getInitialDrawerItems() {
        return null;
    }

    /**
     * A null or empty map does nothing at all, not even storing the campaign id. Each feature is
     * checked and stored by addPromoFeature, then customization tokens are merged: stored tokens
     * keep their saved timestamps, and remote tokens without a timestamp get defaultValidTo, or -1
     * when it is null.
     */
    public void addPromoFeatures(Map<String, Long> promoFeatures, Long defaultValidTo, String remoteCustomizationToken, Integer campaignId) {
        Logger2.debug("dradatro.pedometer", "PedometerApplicationStatus::addPromoFeatures");
        if ((promoFeatures != null) && (!promoFeatures.isEmpty())) {

            for (String feature : promoFeatures.keySet()) {
                addPromoFeature(feature, promoFeatures.get(feature));
            }

            if (defaultValidTo == null) {
                defaultValidTo = Long.valueOf(-1);
            }

            // Prefers the timestamped string, falls back to the plain token list, and then to an
            // empty string, which parses to no tokens.
            String possiblyLocalCustomizationToken = sharedPrefs.getString("promoCustomizationTokenWithTimeStamps", sharedPrefs.getString("promoCustomizationToken", ""));
            // Entries from the plain list carry no timestamp, so they get -1, meaning no expiry.
            HashMap<String, Long> customizationTokenInfo = getCustomizationToken(possiblyLocalCustomizationToken, -1L);
            if (null != remoteCustomizationToken) {
                // putAll lets a remote token replace the timestamp of the same token already
                // stored.
                customizationTokenInfo.putAll(getCustomizationToken(remoteCustomizationToken, defaultValidTo));
            }

            // Both strings are built in one loop so they list tokens in the same order; tokens a
            // with -1 and b with expiry T give "a;b" for the web service and "a:-1;b:T" for
            // storage.
            StringBuilder webServiceCustomizationTokenBuilder = new StringBuilder();
            StringBuilder localCustomizationTokenBuilder = new StringBuilder();
            int i = 0;
            for (String token : customizationTokenInfo.keySet()) {
                webServiceCustomizationTokenBuilder.append(token);
                localCustomizationTokenBuilder.append(token + ":" + customizationTokenInfo.get(token));
                i++;
                // The separator is added only between entries, so neither string ends with a
                // semicolon.
                if (i < customizationTokenInfo.keySet().size()) {
                    webServiceCustomizationTokenBuilder.append(";");
                    localCustomizationTokenBuilder.append(";");
                }
            }
            String webServiceCustomizationToken = webServiceCustomizationTokenBuilder.toString();
            String localCustomizationToken = localCustomizationTokenBuilder.toString();

            sharedPrefs.edit().putString("promoCustomizationToken", webServiceCustomizationToken).commit();
            sharedPrefs.edit().putString("promoCustomizationTokenWithTimeStamps", localCustomizationToken).commit();
            Logger2.debug("dradatro.pedometer", "PedometerApplicationStatus::addPromoFeatures, webServiceCustomizationToken: " + webServiceCustomizationToken);
            Logger2.debug("dradatro.pedometer", "PedometerApplicationStatus::addPromoFeatures, localCustomizationToken: " + localCustomizationToken);
            // The web service gets only the token names, without timestamps.
            WebService.setCustomizationToken(webServiceCustomizationToken);

            if (campaignId != null) {
                sharedPrefs.edit().putInt("campaignId", campaignId).commit();
            }
        }
    }

    /**
     * Splits on ";" and then on ":". An entry without a colon gets defaultValidTo, an entry with
     * one colon keeps its timestamp if it is -1 or still in the future, and entries with more
     * colons or an unparsable number are dropped; "x;y:-1;z:5" gives x mapped to the default, y to
     * -1, and z dropped because 5 ms is long past.
     */
    private HashMap<String, Long> getCustomizationToken(String token, Long defaultValidTo) {
        long now = System.currentTimeMillis();
        HashMap<String, Long> parsedTokens = new HashMap<String, Long>();
        for (String item : token.split(";")) {
            // Skips the empty pieces that a leading, trailing or doubled separator produces.
            if (item.length() <= 0) {
                continue;
            }
            String[] customizationToken = item.split(":");
            switch (customizationToken.length) {
                case 1:
                    parsedTokens.put(customizationToken[0], defaultValidTo);
                    break;
                case 2:
                    try {
                        long validTo = Long.parseLong(customizationToken[1]);
                        if (validTo == -1 || validTo > now) {
                            parsedTokens.put(customizationToken[0], Long.parseLong(customizationToken[1]));
                        } else {
                            Logger2.debug("dradatro.pedometer", "PedometerApplicationStatus::getCustomizationTokenInfo");
                        }
                    } catch (Exception e) {
                        Logger2.error("dradatro.pedometer", "PedometerApplicationStatus::getCustomizationTokenInfo, failed to parse validTo Field", e);
                    }
                    break;
            }
        }
        return parsedTokens;
    }

    /**
     * Creates or updates the in-memory entry, stores the flag and the ".valid" timestamp so that
     * loadFeatures restores them on the next init, and sets isPro for the "pro" feature.
     */
    private void addPromoFeature(String feature, long validTo) {
        // only known Promo Features with validTo in future (or -1), will be enabled.
        if (((validTo != -1) && (validTo <= System.currentTimeMillis())) || (!PedometerUtils.contains(PromoFeature.featureNames, feature))) {
            return;
        }

        Logger2.debug("dradatro.pedometer", "PedometerApplicationStatus::addPromoFeature: add: " + feature + ", validTo: " + validTo);
        PromoFeature promoFeature = promoFeatures.get(feature);
        if (promoFeature == null) {
            promoFeature = new PromoFeature(true, validTo);
            promoFeatures.put(feature, promoFeature);
        } else {
            // An existing disabled entry is enabled again, and its expiry is replaced by the new
            // value, not extended.
            if (promoFeature.getEnabled() == false) {
                promoFeature.setEnabled(true);
            }
            promoFeature.setValidTo(validTo);
        }

        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(feature, true);
        editor.putLong(feature + ".valid", validTo);
        editor.commit();

        if ("pro".equals(feature)) {
            isPro = true;
        }
    }

    /**
     * Uses the same expiry rule as loadFeatures: a missing timestamp reads as 0 and counts as
     * expired.
     */
    private boolean checkPro() {
        boolean isPro = false;
        if (sharedPrefs.getBoolean("pro", false)) {
            long validTo = sharedPrefs.getLong("pro.valid", 0);
            if ((validTo == -1) || (validTo > System.currentTimeMillis())) {
                isPro = true;
            }
        }
        return isPro;
    }

    /**
     * Returns the live map, not a copy, so changes made by callers affect later availability
     * checks.
     */
    public Map<String, PromoFeature> getPromoFeatures() {
        return promoFeatures;
    }

    /**
     * -1 means no expiry; any other value is epoch milliseconds that must be strictly later than
     * now.
     */
    private boolean checkValidTo(long validTo) {
        return (validTo == -1) || (validTo > System.currentTimeMillis());
    }

    public boolean checkFeatureAvailability(PromoFeature feature) {
        // A null, disabled or expired feature gives false.
        if ((feature != null) && (feature.getEnabled()) && (checkValidTo(feature.getValidTo()))) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public com.dradatro.android.common.notification.AppNotificationManager getNotificationManager() {
        return null;
    }

    @Override
    public void resetGoldMembership() {
    }

    @Override
    public boolean isElnetecTrackingEnabled() {
        return true;
    }

    @Override
    public boolean isGoogleAnalyticsTrackingEnabled() {
        return true;
    }

    @Override
    public boolean isAdxTrackingEnabled() {
        return true;
    }

    @Override
    public String getLeaderBoardApplicationName() {
        return "pedometer";
    }

    @Override
    public String getGamificationAppBranch() {
        return "pedometer";
    }

    @Override
    public String getTargetAppBranch() {
        return "pedometer";
    }

    @Override
    public String getAdMobId() {
        return null;
    }

    @Override
    public String getProAppMarketUrl() {
        // Returns null when the store is none of Google, Amazon or Samsung.
        String url = null;
        if (Manufacturers.Google.manufacturerName.equalsIgnoreCase(ApplicationStatus.getInstance().getAppMarket())) {
            url = "market://details?id=com.dradatro.android.pedometer.pro";
        } else if (Manufacturers.Amazon.manufacturerName.equalsIgnoreCase(ApplicationStatus.getInstance().getAppMarket())) {
            url = "http://www.amazon.com/gp/mas/dl/android?p=com.dradatro.android.pedometer.pro";
        } else if (Manufacturers.Samsung.manufacturerName.equalsIgnoreCase(ApplicationStatus.getInstance().getAppMarket())) {
            url = "samsungapps://ProductDetail/com.dradatro.android.pedometer.pro";
        }
        return url;
    }

    public String getAppMarketUrl() {
        // Unknown stores keep the Google Play pattern; %s is filled with realPackageName, so each
        // build links to its own store page.
        String sUrl = "market://details?id=%s";
        if (Manufacturers.Google.manufacturerName.equalsIgnoreCase(ApplicationStatus.getInstance().getAppMarket())) {
            sUrl = "market://details?id=%s";
        } else if (Manufacturers.Amazon.manufacturerName.equalsIgnoreCase(ApplicationStatus.getInstance().getAppMarket())) {
            sUrl = "http://www.amazon.com/gp/mas/dl/android?p=%s";
        } else if (Manufacturers.Samsung.manufacturerName.equalsIgnoreCase(ApplicationStatus.getInstance().getAppMarket())) {
            sUrl = "samsungapps://ProductDetail/%s";
        }
        return String.format(sUrl, realPackageName);
    }

    public String getAppMarket() {
        // Matching ignores case, the result is lowercase, and an unknown store is reported as
        // Google.
        if (Manufacturers.Google.manufacturerName.equalsIgnoreCase(ApplicationStatus.getInstance().getAppMarket())) {
            return Manufacturers.Google.manufacturerName.toLowerCase();
        } else if (Manufacturers.Amazon.manufacturerName.equalsIgnoreCase(ApplicationStatus.getInstance().getAppMarket())) {
            return Manufacturers.Amazon.manufacturerName.toLowerCase();
        } else if (Manufacturers.Samsung.manufacturerName.equalsIgnoreCase(ApplicationStatus.getInstance().getAppMarket())) {
            return Manufacturers.Samsung.manufacturerName.toLowerCase();
        }
        return Manufacturers.Google.manufacturerName.toLowerCase();
    }

    @Override
    public boolean isAppRedirectSupported() {
        return Manufacturers.Google.manufacturerName.equalsIgnoreCase(ApplicationStatus.getInstance().getAppMarket()) ||
                Manufacturers.Amazon.manufacturerName.equalsIgnoreCase(ApplicationStatus.getInstance().getAppMarket()) ||
                Manufacturers.Samsung.manufacturerName.equalsIgnoreCase(ApplicationStatus.getInstance().getAppMarket());
    }

    @Override
    public boolean isAppTrackingSupported() {
        // Samsung and unknown stores both yield false; only Google and Amazon give true.
        return Manufacturers.Google.manufacturerName.equalsIgnoreCase(ApplicationStatus.getInstance().getAppMarket()) ||
                Manufacturers.Amazon.manufacturerName.equalsIgnoreCase(ApplicationStatus.getInstance().getAppMarket()) ? true :
                Manufacturers.Samsung.manufacturerName.equalsIgnoreCase(ApplicationStatus.getInstance().getAppMarket()) ? false : false;
    }

    public int getAppMarketRatingTextId() {
        int ratingTextId = R.string.settings_rate_google;
        if (Manufacturers.Google.manufacturerName.equalsIgnoreCase(ApplicationStatus.getInstance().getAppMarket())) {
            ratingTextId = R.string.settings_rate_google;
        } else if (Manufacturers.Amazon.manufacturerName.equalsIgnoreCase(ApplicationStatus.getInstance().getAppMarket())) {
            ratingTextId = R.string.settings_rate_amazon;
        } else if (Manufacturers.Samsung.manufacturerName.equalsIgnoreCase(ApplicationStatus.getInstance().getAppMarket())) {
            ratingTextId = R.string.settings_rate_samsung;
        }
        return ratingTextId;
    }

    public String getDradatroShopUrl() {
        // Appends only the language code of the default locale, for example "de", not the country.
        return "https://www.dradatro.com/shop?locale=" + Locale.getDefault().getLanguage();
    }

    @Override
    public String getVoiceFeedbackVersion(String voiceId) {
        return null;
    }

    @Override
    public String getAppNotificationType() {
        return "pedometerNotification";
    }

    @Override
    public Typeface getAppTypeface() {
        return null;
    }

    @Override
    public int getLauncherIconId() {
        return 0;
    }

    @Override
    public Validation.DradatroAppType getDradatroAppType() {
        return null;
    }

    @Override
    public ArrayList<DrawerItem> getDrawerItems() {
        return null;
    }

    @Override
    public AppStartConfiguration getAppStartConfiguration() {
        return appStartConfiguration;
    }

    @Override
    public void userDataReceived(Activity activity) {
        // Step length is recalculated from the received user data only while the user has never
        // set it by hand.
        if (!PedometerViewModel.getInstance().getSettingsViewModel().getGeneralSettings().stepLengthChangedManually.get().booleanValue()) {
            PedometerUtils.updateStepLength(activity, true);
        }
    }

    @Override
    public LocalyticsManager.LocalyticsFlavor getLocalyticsFlavorImplementation() {
        return null;
    }

    @Override
    public String getLicensingKey() {
        return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCGWIrb8+AfQJGtIKI65bMa8HsSlQFnA4njy1570LxkLgg0IVQAiiPUUlY0lTmpRpJN4kAsvLQRHQ9cr4Mn8UAk99zWdQ9+lWqA5IrEgCCYmQAP9a5gZnKVjMyGcwxDQT0RU10P62fcgIq4XWhxdRcBuTTkNH2/iofJdEU0j2HfhQIDAQAB";
    }

    @Override
    public TrackingReporter getTrackingReporter() {
        return tracker;
    }

    @Override
    public void openImportSessionsDialog(final Activity activity) {
        // With no sessions the main screen starts at once. Otherwise a dialog that cannot be
        // cancelled asks whether to take over these sessions, and both buttons end in
        // startMainActivity.
        final int sessionCount = getSessionCount(activity);
        if (sessionCount < 1) {
            startMainActivity(activity);
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // The resource string takes the count as its format argument, for example 3 sessions.
            builder.setMessage(String.format(activity.getString(R.string.import_database), sessionCount));
            builder.setCancelable(false);
            builder.setPositiveButton(activity.getString(R.string.import_takeownership), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Taking ownership assigns the current user id to the stored sessions before
                    // the main screen opens.
                    ContentProviderDataManager.getInstance(activity).assignUserId();
                    dialog.dismiss();
                    startMainActivity(activity);
                }
            });
            builder.setNegativeButton(activity.getString(R.string.import_ignore), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    startMainActivity(activity);
                }
            });
            // The dialog is built and shown on the UI thread and skipped when the activity is
            // finishing, in which case no button runs and MainActivity is not started from here.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isFinishing()) {
                        builder.create().show();
                    }
                }
            });
        }
    }

    public PedometerReporter getPedometerReporter() {
        return tracker;
    }

    @Override
    public String getLocalTermsUrl() {
        String language = Locale.getDefault().getLanguage();
        // Any language other than en or de falls back to English, so "fr" yields terms_en.html.
        if (language == null || language == ""
                || !(language.equals("en") || language.equals("de"))) {
            language = "en";
        }
        return LOCAL_TERMS_BASE_URL + LOCAL_TERMS_BASE_FILE_NAME + language + ".html";
    }
}
