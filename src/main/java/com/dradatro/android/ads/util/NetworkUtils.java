package com.dradatro.android.ads.util;

import android.content.Context;
import android.text.TextUtils;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.DradatroUtils;

/**
 * Network and store helpers of the ads.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return DradatroUtils.isNetworkAvailable(context);
    }

    /**
     * Opens the given store link; an empty one stands for the pro app's store page.
     */
    public static void openStoreLink(Context context, String link) {
        DradatroUtils.openUrl(context, TextUtils.isEmpty(link) ? ApplicationStatus.getInstance().getProjectConfiguration().getProAppMarketUrl() : link);
    }
}
