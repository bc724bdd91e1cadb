/*
 * Lazily created singleton that wraps the ApplicationStatus instance. It answers purchase,
 * feature, ad and store-link questions by delegating to the project configuration, cast to
 * PedometerConfiguration and fixed when the singleton is built. equals, hashCode and toString
 * delegate to ApplicationStatus. The only state kept here is the in-memory promo flag.
 */
package com.dradatro.android.pedometer;

import android.content.Context;

import com.dradatro.android.common.devices.CommonSettings;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.webservice.WebServiceLogger;

import java.util.Map;

public class PedometerSettings {

    //all shared information between pro and full will be saved here
    private final ApplicationStatus commonConfig;
    private final PedometerConfiguration config;
    /**
     * Set false in the constructor and changed only through setPromoEnabled; it is held in memory
     * only, so each new instance starts with promos off.
     */
    private boolean promoEnabled;

    private static PedometerSettings instance;

    private PedometerSettings(ApplicationStatus commonConfigClass) {
        super();
        promoEnabled = false;
        this.commonConfig = commonConfigClass;
        // The cast requires the project configuration to be a PedometerConfiguration; any other
        // type throws ClassCastException here, on the first getInstance call.
        this.config = (PedometerConfiguration) commonConfig.getProjectConfiguration();
    }

    public CommonSettings getCommonSettings() {
        return this.commonConfig.getVersionInfo();
    }

    public WebServiceLogger getInterceptor() {
        return config.getInterceptor();
    }

    /**
     * The first call builds the instance from ApplicationStatus.getInstance(); later calls return
     * that same object.
     */
    public static PedometerSettings getInstance() {
        if (instance == null) {
            instance = new PedometerSettings(ApplicationStatus.getInstance());
        }

        return instance;
    }

    public void addPromoFeatures(Map<String, Long> featureMap, Long serverTime, String source, Integer purchaseState) {
        config.addPromoFeatures(featureMap, serverTime, source, purchaseState);
    }

    public boolean isPro() {
        return config.isPro();
    }

    public boolean isNoAdsFeatureAvailable() {
        return config.isNoAdsFeatureAvailable();
    }

    @Override
    public boolean equals(Object o) {
        return commonConfig.equals(o);
    }

    @Override
    public int hashCode() {
        return commonConfig.hashCode();
    }

    @Override
    public String toString() {
        return commonConfig.toString();
    }

    /**
     * The no-ads feature is the only condition checked, so this returns the same as
     * isNoAdsFeatureAvailable.
     */
    public boolean isAdFree() {
        //check for all possible ad free features / purchases
        return isNoAdsFeatureAvailable();
    }

    public boolean isAdvancedFeaturesAvailable() {
        return config.isAdvancedFeaturesAvailable();
    }

    public boolean isAdditionalSessionParametersAvailable() {
        return config.isAdditionalSessionParametersFeatureAvailable();
    }

    public String getAppName(Context context) {
        return config.getAppname(context);
    }

    public String getProAppMarketUrl() {
        return config.getProAppMarketUrl();
    }

    public String getAppMarketUrl() {
        return config.getAppMarketUrl();
    }

    public boolean isAppRedirectSupported() {
        return config.isAppRedirectSupported();
    }

    public boolean isAppTrackingSupported() {
        return config.isAppTrackingSupported();
    }

    public int getAppMarketRatingTextId() {
        return config.getAppMarketRatingTextId();
    }

    public String getDradatroShopUrl() {
        return config.getDradatroShopUrl();
    }

    public void setPromoEnabled(boolean promoEnabled) {
        this.promoEnabled = promoEnabled;
    }

    public boolean isPromoEnabled() {
        return promoEnabled;
    }
}
