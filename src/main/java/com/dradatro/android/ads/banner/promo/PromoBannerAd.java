/*
 * Shows a promotional image that is already in the group instead of a network ad, so it needs no
 * connection. Clicking the image opens a store link for the banner's name. The image is made
 * visible, and success is reported, on the group's next queued run.
 */
package com.dradatro.android.ads.banner.promo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradatro.android.ads.R;
import com.dradatro.android.ads.banner.BaseBannerAd;
import com.dradatro.android.ads.util.NetworkUtils;

public class PromoBannerAd extends BaseBannerAd {

    public PromoBannerAd(String name) {
        super(name);
    }

    @Override
    public int getMinSdkVersion() {
        return 1;
    }

    @Override
    public boolean requiresNetwork() {
        return false;
    }

    @Override
    protected void attachAd(final ViewGroup group) {
        // The group must contain an ImageView with id ad_dradatro_pro. If it does not, the lookup
        // returns null and the next line throws.
        final ImageView imageView = (ImageView) group.findViewById(R.id.ad_dradatro_pro);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkUtils.openStoreLink(v.getContext(), getName());
            }
        });

        // Visibility and notifyLoaded run from the group's queue, so the listener hears of success
        // only after the image is shown and never during attachAd itself.
        group.post(new Runnable() {
            @Override
            public void run() {
                imageView.setVisibility(View.VISIBLE);
                notifyLoaded();
            }
        });
    }

    /**
     * This class keeps no view or resource of its own, so the lifecycle calls have nothing to
     * release.
     */
    @Override
    public void destroy() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

}
