// Stand-in for Google Mobile Ads' com.google.android.gms.ads.doubleclick.PublisherAdView (Play
// services, not rebuilt): an empty view; the ad it "loads" shows nothing real, and is reported
// loaded, or failed with the error code a test puts into FAIL_WITH_ERROR_CODE.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends View {

    /** For tests: the error code the loads fail with (0: they load). */
    public static int FAIL_WITH_ERROR_CODE = 0;

    private AdListener adListener;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    private AdSize[] adSizes;

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    /** As tall as its ad size, as the real view is, not as tall as its container. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = adSizes == null || adSizes.length == 0 ? 0 : (int) (adSizes[0].getHeight() * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        if (adListener != null && FAIL_WITH_ERROR_CODE != 0) {
            adListener.onAdFailedToLoad(FAIL_WITH_ERROR_CODE);
        } else if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
