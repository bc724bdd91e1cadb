/*
 * Builds a store link for the app. With redirects supported, it fills a URL template, adds UTM
 * tracking parameters when tracking is supported, and passes the result through processMobileUrl;
 * otherwise it returns the configured market URL. Either result is logged at debug level.
 */
package com.dradatro.android.pedometer.helper;

import android.content.Context;
import android.util.Log;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.DradatroUtils;
import com.dradatro.android.pedometer.PedometerSettings;

public class AppLinkUtil {

	/**
	 * Targets the pedometer branch with the pro feature set; campaign and content reach the URL
	 * only when tracking is supported.
	 */
	public static String getProAppLink(final Context context, final String compaign, final String adContent) {
		return buildAppStoreLink(context, "pedometer", "pro", compaign, adContent);
	}

	public static String buildAppStoreLink(final Context context, final String branchAppName, final String featureSet, final String campaign, final String content) {

		final String url;
		// This segment reflects the running app's edition, not the target's: a pro install yields
		// pedometer_pro_app.
		final String liteOrPro = PedometerSettings.getInstance().isPro() ? "pedometer_pro_app" : "pedometer_lite_app";
		if (PedometerSettings.getInstance().isAppRedirectSupported()) {
			final String appLink;

			if (PedometerSettings.getInstance().isAppTrackingSupported()) {
				appLink = "http://{base_url}/apps/{platform}/{target_app_branch}/{target_app_feature_set}/{lite_pro}?app_store={app_store}&utm_source={app_branch}_{app_feature_set}&utm_medium={platform}&utm_campaign={campaign}&utm_content={content}";
			} else {
				appLink = "http://{base_url}/apps/{platform}/{target_app_branch}/{target_app_feature_set}/{lite_pro}?app_store={app_store}";
			}
			// Placeholders not replaced here, such as base_url and platform, stay in the string
			// handed to processMobileUrl.
			url = DradatroUtils.processMobileUrl(context, appLink
			        .replace("{lite_pro}", liteOrPro)
			        .replace("{target_app_branch}", branchAppName)
			        .replace("{target_app_feature_set}", featureSet)
			        .replace("{app_store}", "google")
			        .replace("{campaign}", campaign)
			        .replace("{content}", content)
			        .replace("{app_branch}", "pedometer")
			);
		} else {
			url = PedometerSettings.getInstance().getProAppMarketUrl();
		}
		Log.d(ApplicationStatus.getInstance().getProjectConfiguration().getApplicationLogTag(), "AppLinkUtil::generateAppStoreLink, url: " + url);
		return url;
	}
}
