/*
 * Callbacks through which a banner reports whether its ad loaded or failed.
 */
package com.dradatro.android.ads.banner;

public interface BannerAdListener {

    void onAdLoaded();

    void onAdFailed();

}
