/*
 * Shows a banner ad in the ad_space container of a given view, unless the no-ads feature is
 * available, and passes the fragment's pause, resume and destroy events on to the ad controller.
 * Subclasses call initAd with their inflated view.
 */
package com.dradatro.android.pedometer.ads;

import android.view.View;
import android.view.ViewGroup;

import com.dradatro.android.ads.AdManager;
import com.dradatro.android.common.fragments.base.BaseFragment;
import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.pedometer.PedometerSettings;
import com.dradatro.android.pedometer.helper.AdBannerProvider;
import com.dradatro.android.pedometer.pro.R;

public class AdFragment extends BaseFragment {

    private AdManager adController;
    private ViewGroup adContainer;

    /**
     * Any failure is logged and swallowed, so a bad layout or ad setup never breaks the screen.
     * That includes a missing view, a container that is not a ViewGroup, or an error from the
     * provider.
     */
    protected void initAd(View view, String tag) {
        try {
            if (view != null) {
                adContainer = (ViewGroup) view.findViewById(R.id.ad_space);
                if (adContainer != null) {
                    if (PedometerSettings.getInstance().isNoAdsFeatureAvailable()) {
                        adContainer.setVisibility(View.GONE);
                    } else {
                        adContainer.setVisibility(View.VISIBLE);
                        // The controller is created only in this branch. If ads are hidden or
                        // initAd never ran, adController stays null and the lifecycle overrides
                        // below do nothing.
                        adController = new AdBannerProvider(adContainer, getActivity(), new AdBannerProvider.AdBannerConfig(tag));
                        // start ad
                        adController.loadAds();
                    }
                }
            }
        } catch (Throwable t) {
            Logger2.warn("dradatro.pedometer", "initAd", t);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adController != null) {
            adController.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adController != null) {
            adController.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adController != null) {
            adController.onDestroy();
        }
    }
}
