/*
 * Tracks which promotional app features are unlocked and until when, keeping them both in the
 * default SharedPreferences and in an in-memory map of TimedFlag entries. buildPromoFeatures turns
 * a redeem-promo-code response into a map from feature to expiry and passes it to
 * addPromoFeatures. addPromoFeatures stores each feature as a boolean plus a ".valid" timestamp,
 * merges the customization token with the stored one, persists it and pushes it to WebService. The
 * constructor calls restorePromoFeatures to rebuild the in-memory map from preferences.
 * Throughout, an expiry of -1 is treated as never expiring, and getInstance hands out one shared
 * instance.
 */
package com.dradatro.android.common.util.promotion;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import at.dradatro.server.comm.resources.data.promotion.AppFeatureSettings;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.devices.TimedFlag;
import com.dradatro.android.common.util.DradatroUtils;
import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.webservice.WebService;

import java.util.HashMap;
import java.util.Map;

public class PromotionHelper {
	public static final String TAG = "PromotionHelper";

	/**
	 * Suffix appended to a feature key to form the preference key that holds its expiry, e.g.
	 * "pro" + ".valid" gives "pro.valid".
	 */
	public static final String FEATURE_VALID_TO = ".valid";
	public static final String PREF_CAMPAIGN_ID = "campaignId";

	/**
	 * Holds "feature:validTo" pairs joined by ";", so expiries survive a restart; addPromoFeatures
	 * rewrites it on every non-empty call.
	 */
	public static final String PREF_RTD_IDS = "promoCustomizationTokenWithTimeStamps";
	/**
	 * Holds only the feature names joined by ";", the form that is handed to
	 * WebService.setCustomizationToken; it is also the fallback source when PREF_RTD_IDS is
	 * absent.
	 */
	public static final String PREF_RTD_IDS_DEPRECATED = "promoCustomizationToken";

	public static final String PRO = "pro";

	public static final String GEO_TAGGING = "geoTagging";
	public static final String NO_ADS = "noAds";
	public static final String VOICE_FEEDBACK = "voiceFeedback";
	public static final String HEART_RATE = "heartRate";
	public static final String LIVE_TRACKING = "livetracking";
	public static final String SPLITTABLE = "splittable";
	public static final String WORKOUTS = "workouts";
	public static final String AUTOPAUSE = "autopause";
	public static final String EARTHVIEW = "earthview";
	public static final String COLORED_TRACES = "coloredtraces";
	public static final String ROUTES = "routes";
	public static final String MUSIC = "music";
	public static final String OFFLINE_MAPS = "offlinemaps";
	public static final String CADENCE_SPEED_SENSOR = "cadencespeedsensor";
	public static final String GRADIENT = "gradient";
	public static final String SMARTWATCH = "smartwatch";
	public static final String ADVANCED_STATISTICS = "advancedstatistics";
	public static final String HISTORY_FILTER = "historyfilter";
	public static final String ADDITIONAL_SESSION_PARAMETERS = "additionalsessionparameters";
	public static final String COACHING = "coaching";
	public static final String DEHYDRATION = "dehydration";
	public static final String GHOST_RUN = "ghostrun";
	public static final String ORBIT_LEADERBOARD = "orbitleaderboard";

	/**
	 * Whitelist used by addPromoFeature and restorePromoFeatures: a key missing here is neither
	 * stored nor restored, even if a response contains it.
	 */
	public static final String[] featureNames = { VOICE_FEEDBACK, GEO_TAGGING, NO_ADS, HEART_RATE, LIVE_TRACKING,
			SPLITTABLE, WORKOUTS, PRO, AUTOPAUSE, EARTHVIEW, COLORED_TRACES, ROUTES, MUSIC, OFFLINE_MAPS,
			CADENCE_SPEED_SENSOR, GRADIENT, SMARTWATCH, ADVANCED_STATISTICS, HISTORY_FILTER,
			ADDITIONAL_SESSION_PARAMETERS, COACHING, DEHYDRATION, GHOST_RUN, ORBIT_LEADERBOARD };

	/**
	 * Created on the first getInstance call; later calls return it and ignore the context they
	 * pass.
	 */
	private static PromotionHelper instance;
	/**
	 * In-memory feature state, filled at construction by restorePromoFeatures and later by
	 * addPromoFeature; getEntries exposes this same map.
	 */
	private final HashMap<String, TimedFlag> entries = new HashMap<String, TimedFlag>();

	private SharedPreferences preferences;

	/**
	 * preferences must be assigned before restorePromoFeatures runs, because every read in it goes
	 * through that field.
	 */
	public PromotionHelper(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		entries.clear();
		restorePromoFeatures();
	}

	public static PromotionHelper getInstance(Context context) {
		if (instance == null) {
			instance = new PromotionHelper(context);
		}
		return instance;
	}

	/**
	 * A null response or null feature settings yields an empty map and stores nothing. Otherwise a
	 * null validTo becomes -1, the chosen features are collected with that single expiry, and
	 * addPromoFeatures persists them together with the response's customization token and campaign
	 * id before the map is returned.
	 */
	public HashMap<String, Long> buildPromoFeatures(RedeemPromoCodeResponse redeemPromoCodeResponse) {
		// register promo features
		HashMap<String, Long> promoFeatures = new HashMap<String, Long>();
		if (redeemPromoCodeResponse != null && redeemPromoCodeResponse.getFeatures() != null) {
			Logger2.debug(TAG, "PromoFeature::validateAndSetPromoFeatures!");
			Long validTo = redeemPromoCodeResponse.getValidTo();

			if (validTo == null) {
				validTo = -1L;
			}

			AppFeatureSettings fs = redeemPromoCodeResponse.getFeatures();
			Boolean isProUser = redeemPromoCodeResponse.getFeatures().getPro();

			if (isProUser == null) {
				isProUser = false;
			}

			// A pro response yields the single PRO entry instead of the individual features; a
			// null pro flag counts as false.
			if (isProUser) {
				Logger2.info(TAG, "PromoFeature::validateAndSetPromoFeatures, isSoftPro!");
				promoFeatures.put(PRO, validTo);
			} else {

				// Each setting counts only when it is non-null and true, so a null from the server
				// leaves that feature out rather than failing.
				Boolean isGeoTaggingFeatureActive = fs.getGeoTagging();

				if ((isGeoTaggingFeatureActive != null && isGeoTaggingFeatureActive.booleanValue()) || isProUser) {
					promoFeatures.put(GEO_TAGGING, validTo);

				}
				Boolean isHeartRateActive = fs.getHeartRate();
				if ((isHeartRateActive != null && isHeartRateActive.booleanValue()) || isProUser) {
					promoFeatures.put(HEART_RATE, validTo);
				}
				Boolean isLiveTrackingActive = fs.getLivetracking();
				if ((isLiveTrackingActive != null && isLiveTrackingActive.booleanValue()) || isProUser) {
					promoFeatures.put(LIVE_TRACKING, validTo);
				}
				Boolean isNoAdsActive = fs.getNoAds();
				if ((isNoAdsActive != null && isNoAdsActive.booleanValue()) || isProUser) {
					promoFeatures.put(NO_ADS, validTo);
				}
				Boolean isVoiceFeedbackActive = fs.getVoiceFeedback();
				if ((isVoiceFeedbackActive != null && isVoiceFeedbackActive.booleanValue()) || isProUser) {
					promoFeatures.put(VOICE_FEEDBACK, validTo);
				}
				Boolean isWorkoutsActive = fs.getWorkouts();
				if ((isWorkoutsActive != null && isWorkoutsActive.booleanValue()) || isProUser) {
					promoFeatures.put(WORKOUTS, validTo);
				}
				Boolean isSplittableActive = fs.getSplittable();
				if ((isSplittableActive != null && isSplittableActive.booleanValue()) || isProUser) {
					promoFeatures.put(SPLITTABLE, validTo);
				}
				Boolean isEarthviewActive = fs.getEarthview();
				if ((isEarthviewActive != null && isEarthviewActive.booleanValue()) || isProUser) {
					promoFeatures.put(EARTHVIEW, validTo);
				}
				Boolean isAutoPauseActive = fs.getAutopause();
				if ((isAutoPauseActive != null && isAutoPauseActive.booleanValue()) || isProUser) {
					promoFeatures.put(AUTOPAUSE, validTo);
				}
				Boolean isColoredTracesActive = fs.getColoredtraces();
				if ((isColoredTracesActive != null && isColoredTracesActive.booleanValue()) || isProUser) {
					promoFeatures.put(COLORED_TRACES, validTo);
				}
				Boolean isRoutesActive = fs.getRoutes();
				if ((isRoutesActive != null && isRoutesActive.booleanValue()) || isProUser) {
					promoFeatures.put(ROUTES, validTo);
				}
				Boolean isMusicActive = fs.getMusic();
				if ((isMusicActive != null && isMusicActive.booleanValue()) || isProUser) {
					promoFeatures.put(MUSIC, validTo);
				}
				Boolean isCadenceSpeedSensorActive = fs.getCadencespeedsensor();
				if ((isCadenceSpeedSensorActive != null && isCadenceSpeedSensorActive.booleanValue()) || isProUser) {
					promoFeatures.put(CADENCE_SPEED_SENSOR, validTo);
				}
				Boolean isOfflineMapsActive = fs.getOfflinemaps();
				if ((isOfflineMapsActive != null && isOfflineMapsActive.booleanValue()) || isProUser) {
					promoFeatures.put(OFFLINE_MAPS, validTo);
				}
				Boolean isGradientActive = fs.getGradient();
				if ((isGradientActive != null && isGradientActive.booleanValue()) || isProUser) {
					promoFeatures.put(GRADIENT, validTo);
				}
				Boolean isSmartwatchActive = fs.getSmartwatch();
				if ((isSmartwatchActive != null && isSmartwatchActive.booleanValue()) || isProUser) {
					promoFeatures.put(SMARTWATCH, validTo);
				}
				Boolean isAdvancedStatisticsActive = fs.getAdvancedstatistics();
				if ((isAdvancedStatisticsActive != null && isAdvancedStatisticsActive.booleanValue()) || isProUser) {
					promoFeatures.put(ADVANCED_STATISTICS, validTo);
				}
				Boolean isHistoryFilterActive = fs.getHistoryfilter();
				if ((isHistoryFilterActive != null && isHistoryFilterActive.booleanValue()) || isProUser) {
					promoFeatures.put(HISTORY_FILTER, validTo);
				}
				Boolean isAdditionalSessionParametersActive = fs.getAdditionalsessionparameters();
				if ((isAdditionalSessionParametersActive != null && isAdditionalSessionParametersActive.booleanValue())
						|| isProUser) {
					promoFeatures.put(ADDITIONAL_SESSION_PARAMETERS, validTo);
				}
				Boolean isCoachingActive = fs.getCoaching();
				if ((isCoachingActive != null && isCoachingActive.booleanValue()) || isProUser) {
					promoFeatures.put(COACHING, validTo);
				}
				Boolean isDehydrationActive = fs.getDehydration();
				if ((isDehydrationActive != null && isDehydrationActive.booleanValue()) || isProUser) {
					promoFeatures.put(DEHYDRATION, validTo);
				}
				Boolean isGhostRunActive = fs.getGhostrun();
				if ((isGhostRunActive != null && isGhostRunActive.booleanValue()) || isProUser) {
					promoFeatures.put(GHOST_RUN, validTo);
				}
				Boolean isOrbitLeaderboardActive = fs.getOrbitleaderboard();
				if ((isOrbitLeaderboardActive != null && isOrbitLeaderboardActive.booleanValue()) || isProUser) {
					promoFeatures.put(ORBIT_LEADERBOARD, validTo);
				}
			}

			// Store customizationToken
			addPromoFeatures(promoFeatures, validTo, redeemPromoCodeResponse.getCustomizationToken(),
					redeemPromoCodeResponse.getCampaignId());
		} else {
			Logger2.info(TAG, "PromoFeature::validateAndSetPromoFeatures, no promoFeatures!");
		}

		return promoFeatures;
	}

	/**
	 * Maps a feature key to its localized label. A null context, or a null or empty key, returns
	 * the key unchanged (possibly null). Keys without a branch here, such as PRO, WORKOUTS and
	 * SPLITTABLE, are also returned as the raw key.
	 */
	public static String getFeatureName(Context context, String feature) {

		String featureName = feature;

		if (context != null && feature != null && feature.length() != 0) {

			if (GEO_TAGGING.equals(feature)) {
				featureName = context.getString(AppResources.StringIds.feature_geo_tagging);
			} else if (NO_ADS.equals(feature)) {
				featureName = context.getString(AppResources.StringIds.feature_no_ads);
			} else if (VOICE_FEEDBACK.equals(feature)) {
				featureName = context.getString(AppResources.StringIds.feature_voice_feedback);
			} else if (HEART_RATE.equals(feature)) {
				featureName = context.getString(AppResources.StringIds.feature_heart_rate);
			} else if (LIVE_TRACKING.equals(feature)) {
				featureName = context.getString(AppResources.StringIds.feature_live_tracking);
			} else if (AUTOPAUSE.equals(feature)) {
				featureName = context.getString(AppResources.StringIds.feature_auto_pause);
			} else if (EARTHVIEW.equals(feature)) {
				featureName = context.getString(AppResources.StringIds.feature_dradatro_earth_view);
			} else if (COLORED_TRACES.equals(feature)) {
				featureName = context.getString(AppResources.StringIds.colored_traces);
			} else if (ROUTES.equals(feature)) {
				featureName = context.getString(AppResources.StringIds.routes);
			} else if (MUSIC.equals(feature)) {
				featureName = context.getString(AppResources.StringIds.music);
			} else if (OFFLINE_MAPS.equals(feature)) {
				featureName = context.getString(AppResources.StringIds.feature_offline_maps);
			} else if (CADENCE_SPEED_SENSOR.equals(feature)) {
				featureName = context.getString(AppResources.StringIds.feature_cadence_speed_sensor);
			} else if (GRADIENT.equals(feature)) {
				featureName = context.getString(AppResources.StringIds.gradient);
			} else if (SMARTWATCH.equals(feature)) {
				featureName = context.getString(AppResources.StringIds.smartwatch);
			} else if (ADVANCED_STATISTICS.equals(feature)) {
				featureName = context.getString(AppResources.StringIds.pro_feature_advanced_statistics_on_history);
			} else if (HISTORY_FILTER.equals(feature)) {
				featureName = context.getString(AppResources.StringIds.pro_feature_history_filter);
			} else if (ADDITIONAL_SESSION_PARAMETERS.equals(feature)) {
				featureName = context.getString(AppResources.StringIds.pro_feature_more_activity_values);
			} else if (COACHING.equals(feature)) {
				featureName = context.getString(AppResources.StringIds.pro_feature_interval_training);
			} else if (DEHYDRATION.equals(feature)) {
				featureName = context.getString(AppResources.StringIds.pro_feature_hydration);
			} else if (GHOST_RUN.equals(feature)) {
				featureName = context.getString(AppResources.StringIds.challenge_an_activity);
			} else if (ORBIT_LEADERBOARD.equals(feature)) {
				featureName = context.getString(AppResources.StringIds.orbit_leaderboard);
			}
		}

		return featureName;
	}

	/**
	 * A stored pro flag counts only while its expiry is -1 or later than now. A missing expiry
	 * reads as 0, so a flag saved without a timestamp counts as expired. For example, a valid
	 * value of 1000 is already in the past and gives false.
	 */
	public boolean isPro() {
		boolean isPro = false;
		if (preferences.getBoolean(PRO, false)) {
			long valid = preferences.getLong(PRO + FEATURE_VALID_TO, 0);
			isPro = (valid == -1) || (valid > System.currentTimeMillis());
		}
		return isPro;
	}

	/**
	 * Method to restore all features from SharedPreferences
	 */
	public void restorePromoFeatures() {
		boolean isPro = isPro();
		// When pro is active, nothing is loaded into entries, so callers see an empty map.
		if (!isPro) {
			for (String feature : featureNames) {
				boolean enabled = preferences.getBoolean(feature, false);
				if (enabled) {
					long validTo = preferences.getLong(feature + FEATURE_VALID_TO, 0);
					// Here an expiry equal to the current time is still accepted; addPromoFeature
					// and isPro require it to be strictly later.
					if ((validTo == -1) || (validTo >= System.currentTimeMillis())) {
						entries.put(feature, new TimedFlag(enabled, validTo));
						// The stored name-only token is re-sent to WebService for each restored
						// feature, and only if at least one feature survived the expiry check.
						String customizationToken = preferences.getString(PREF_RTD_IDS_DEPRECATED, null);
						if (customizationToken != null) {
							WebService.setCustomizationToken(customizationToken);
						}
					}
				}
			}
		}
	}

	/**
	 * A null or empty map returns at once, so neither the token nor the campaign id is saved. Each
	 * feature is stored with its own value from the map, which must be non-null because
	 * addPromoFeature takes a primitive long. The validTo argument is used only for token names
	 * that carry no timestamp.
	 */
	public void addPromoFeatures(Map<String, Long> features, Long validTo, String customizationToken,
			Integer campaignId) {
		Logger2.debug(TAG, "DradatroApplicationStatus::addPromoFeatures");

		if (features != null && !features.isEmpty()) {
			for (String featureKey : features.keySet()) {
				addPromoFeature(featureKey, features.get(featureKey));
			}

			// save new customizationToken
			if (validTo == null) {
				validTo = -1L;
			}

			// put Local Features in Hashmap for reuse
			HashMap<String, Long> newFeatures = parseCustomizationToken(
					preferences.getString(PREF_RTD_IDS, preferences.getString(PREF_RTD_IDS_DEPRECATED, "")), -1L);

			// put new Features in Hashmap for reuse
			if (customizationToken != null) {
				// The stored token is parsed first, with unstamped names given -1. The new token's
				// entries then replace any stored entry of the same name, so a renewed promotion
				// replaces the older expiry.
				newFeatures.putAll(parseCustomizationToken(customizationToken, validTo));
			}
			StringBuilder webServiceCustomizationToken = new StringBuilder();
			StringBuilder builder = new StringBuilder();

			// Join the features with ; once with and once without their validTo timestamps
			int counter = 0;
			// The counter leaves off the trailing separator. For example, {a=-1, b=123} becomes
			// "a;b" and "a:-1;b:123", in HashMap iteration order, which is not fixed.
			for (String feature : newFeatures.keySet()) {
				webServiceCustomizationToken.append(feature);
				builder.append(feature).append(":").append(newFeatures.get(feature));
				counter++;
				if (counter < newFeatures.keySet().size()) {
					webServiceCustomizationToken.append(";");
					builder.append(";");
				}
			}

			String newCustomizationToken = webServiceCustomizationToken.toString();
			String newLocalToken = builder.toString();

			// Two separate editors each commit synchronously, so both keys are on disk before
			// WebService receives the token.
			preferences.edit().putString(PREF_RTD_IDS_DEPRECATED, newCustomizationToken).commit();
			preferences.edit().putString(PREF_RTD_IDS, newLocalToken).commit();

			Logger2.debug(TAG, "DradatroApplicationStatus::addPromoFeatures, webServiceCustomizationToken: "
					+ newCustomizationToken);
			Logger2.debug(TAG, "DradatroApplicationStatus::addPromoFeatures, localCustomizationToken: " + newLocalToken);
			WebService.setCustomizationToken(newCustomizationToken);

			// The campaign id is written only when present, so a response without one keeps the
			// previously stored id.
			if (campaignId != null) {
				preferences.edit().putInt(PREF_CAMPAIGN_ID, campaignId).commit();
			}
		}
	}

	/**
	 * Ignores features that have already expired or are not in featureNames. An existing flag is
	 * updated in place, so its expiry is overwritten and can be shortened as well as extended. The
	 * boolean and its ".valid" timestamp are committed together in one editor.
	 */
	private void addPromoFeature(String feature, long validTo) {
		if ((validTo == -1) || (validTo > System.currentTimeMillis())) {

			if (DradatroUtils.contains(featureNames, feature)) {
				Logger2.debug(TAG, "PromoSettings::addPromoFeature: add: " + feature + ", validTo: " + validTo);
				TimedFlag flag = entries.get(feature);
				if (flag == null) {
					flag = new TimedFlag(true, validTo);
					entries.put(feature, flag);
				} else {
					if (!flag.getEnabled()) {
						flag.setEnabled(true);
					}
					flag.setExpiresAt(validTo);
				}
				// store feature in SharedPreferences
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean(feature, true);
				editor.putLong(feature + FEATURE_VALID_TO, validTo);
				editor.commit();
			}
		}
	}

	/**
	 * Parse through the customizationToken and cross check if timeStamp information are available and up to date. If
	 * obsolete, don't put in HashMap!!
	 * 
	 * @param customizationToken
	 *            The full customizationToken as String
	 * @param validTo
	 *            The validTo timestamp used for features without own timestamp
	 * @return all features of the customizationToken as Hashmap<String Featurename, Long validTo>
	 */
	private HashMap<String, Long> parseCustomizationToken(String customizationToken, Long validTo) {
		// Segments are split on ";" and then on ":". A bare name takes the given validTo without
		// any expiry check. A name with a timestamp is kept only if that timestamp is -1 or in the
		// future. A non-numeric timestamp is logged and dropped, and segments with more than one
		// ":" are skipped silently. For example, "a;b:-1;c:5;d:x" with validTo 100 gives {a=100,
		// b=-1}. An empty input gives an empty map.
		long currentTime = System.currentTimeMillis();
		String[] allFeatureStrings = customizationToken.split(";");
		HashMap<String, Long> featureHashMap = new HashMap<String, Long>();
		for (String feature : allFeatureStrings) {
			if (feature.length() > 0) {
				String[] featureArray = feature.split(":");
				switch (featureArray.length) {
				case 1: {
					featureHashMap.put(featureArray[0], validTo);
					break;
				}
				case 2: {
					try {
						long parsedValidTo = Long.parseLong(featureArray[1]);
						if (parsedValidTo == -1 || parsedValidTo > currentTime) {
							featureHashMap.put(featureArray[0], Long.parseLong(featureArray[1]));
						} else {
							Logger2.debug(TAG, "DradatroApplicationStatus::getCustomizationTokenInfo");
						}
					} catch (Exception e) {
						Logger2.error(TAG, "DradatroApplicationStatus::getCustomizationTokenInfo, failed to parse validTo Field", e);
					}
					break;
				}
				}
			}
		}
		return featureHashMap;
	}

	/**
	 * Returns the live map rather than a copy, so a caller's changes alter this helper's state.
	 */
	public Map<String, TimedFlag> getEntries() {
		return entries;
	}

}
