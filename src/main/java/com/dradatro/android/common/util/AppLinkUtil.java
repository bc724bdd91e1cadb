/*
 * Builds and opens links to the pro version of the app. generateProAppStoreLink fills a redirect
 * template in two passes: first the target and tracking values here, then base URL, platform and
 * this app's branch and feature set in DradatroUtils.processMobileUrl. When redirects are off, it
 * returns the configured market URL instead.
 */
package com.dradatro.android.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.dradatro.android.common.ApplicationStatus;

public class AppLinkUtil {

    /**
     * generate store link for pro version using specific target app feature set and app branch
     */
    public static String generateProAppStoreLink(Context context, String campaign, String content,
                                                 String targetAppBranch, String targetAppFeatureSet) {
        String url;

        // campaign, targetAppBranch and targetAppFeatureSet must be non-null, because
        // String.replace throws on a null replacement. Only content gets a default, an empty
        // string.
        if (content == null) {
            content = "";
        }
        if (ApplicationStatus.getInstance().getProjectConfiguration().isAppRedirectSupported()) {
            String appStore = ApplicationStatus.getInstance().getAppMarket();
            // With tracking on, the query carries utm values. For example, campaign "menu" ends
            // the URL with "&utm_campaign=menu&utm_content=" when content was null.
            url = (ApplicationStatus.getInstance().getProjectConfiguration().isAppTrackingSupported() ?
                    "http://{base_url}/apps/{platform}/{target_app_branch}/{target_app_feature_set}?utm_source={app_branch}.{app_feature_set}&utm_medium={platform}&utm_campaign={campaign}&utm_content={content}" :
                    "http://{base_url}/apps/{platform}/{target_app_branch}/{target_app_feature_set}");
            url = url.replace("{target_app_branch}", targetAppBranch)
                    .replace("{target_app_feature_set}", targetAppFeatureSet)
                    .replace("{app_store}", appStore)
                    .replace("{campaign}", campaign)
                    .replace("{content}", content);
            // Resolves the placeholders left after the first pass: {base_url}, {platform},
            // {app_branch} and {app_feature_set}.
            url = DradatroUtils.processMobileUrl(context, url);
        } else {
            url = ApplicationStatus.getInstance().getProjectConfiguration().getProAppMarketUrl();
        }
        Log.d(ApplicationStatus.getInstance().getProjectConfiguration().getApplicationLogTag(), "AppLinkUtil::generateProAppStoreLink, url: " + url);
        return url;
    }

    public static void openProAppMarket(Context c) {

        // Only the Google market is handled, and any other market throws. The market: scheme opens
        // the Play Store app; if no app handles it, the web page opens instead.
        if ("GOOGLE".equalsIgnoreCase(ApplicationStatus.getInstance().getAppMarket())) {
            try {
                c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExampleStudio")));
            } catch (ActivityNotFoundException e1) {
                c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=ExampleStudio")));
            }
        } else {
            throw new RuntimeException("Wrong Market");
        }
    }
}
