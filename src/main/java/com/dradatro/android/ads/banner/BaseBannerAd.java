/*
 * Base for banner ads that a caller displays into a ViewGroup. display decides between calling the
 * subclass's attachAd and reporting failure at once, based on requiresNetwork and the current
 * connectivity. Subclasses report results through notifyLoaded and notifyFailed, which both go to
 * the one listener set with setListener. Each subclass implements pause, resume and destroy for
 * whatever it attached.
 */
package com.dradatro.android.ads.banner;

import android.view.View;
import android.view.ViewGroup;

import com.dradatro.android.ads.util.NetworkUtils;

public abstract class BaseBannerAd {

    protected final String tag = getClass().getSimpleName();
    private final String name;
    /**
     * Must be set before display, because the notify methods call it without a null check.
     */
    private BannerAdListener listener;

    public BaseBannerAd(String name) {
        this.name = name;
    }

    public void display(final ViewGroup group) {
        if (requiresNetwork()) {
            // Connectivity is checked only when the subclass asks for it, and a failure here is
            // reported before display returns.
            if (NetworkUtils.isNetworkAvailable(group.getContext())) {
                attachAd(group);
            } else {
                notifyFailed();
            }
        } else {
            attachAd(group);
        }
    }

    public abstract int getMinSdkVersion();

    protected abstract void attachAd(ViewGroup group);

    public abstract void destroy();

    public abstract void pause();

    public abstract void resume();

    public String getName() {
        return name;
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    protected void notifyLoaded() {
        listener.onAdLoaded();
    }

    protected void notifyFailed() {
        listener.onAdFailed();
    }


    /**
     * Removal is posted to the view's queue, so the view is still attached when this returns; the
     * runnable reads the parent again when it runs.
     */
    protected void removeFromParent(final View view) {
        if (view != null) {
            if (view.getParent() != null) {
                if (view.getParent() instanceof ViewGroup) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            ((ViewGroup) view.getParent()).removeView(view);
                        }
                    });
                }
            }
        }
    }

    /**
     * @return true if the ad needs an active network connection to function.
     */
    public abstract boolean requiresNetwork();


}
