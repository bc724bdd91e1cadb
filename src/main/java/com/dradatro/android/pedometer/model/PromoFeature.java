/*
 * Holds one promo feature's enabled flag and expiry, and turns a promo code redemption response
 * into a map from feature name to expiry. PedometerSettings.addPromoFeatures stores that map
 * together with the expiry, customization token and campaign id. A null response, or one without
 * features, is only logged. When the response marks pro, only the pro entry is added; otherwise
 * noAds, advancedfeatures and additionalsessionparameters are each added when their flag is true,
 * and a null flag counts as false.
 */
package com.dradatro.android.pedometer.model;

import at.dradatro.server.comm.resources.data.promotion.AppFeatureSettings;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;

import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.pedometer.PedometerSettings;

import java.util.HashMap;

public class PromoFeature {

    private Boolean enabled;
    private Long validTo;

    /**
     * The same four names that validateAndSetPromoFeatures writes as map keys.
     */
    public static final String[] featureNames = new String[] {"noAds", "advancedfeatures", "additionalsessionparameters", "pro"};

    public PromoFeature(boolean enabled, long validTo) {
        this.enabled = enabled;
        this.validTo = validTo;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Long getValidTo() {
        return validTo;
    }

    public void setValidTo(Long validTo) {
        this.validTo = validTo;
    }


    /**
     * Stores the features enabled by a redeemed promo code; a pro promo replaces the single features.
     *
     * @param promoFeatures the response of the promo code redemption
     */
    public static void validateAndSetPromoFeatures(RedeemPromoCodeResponse promoFeatures) {
        if (promoFeatures != null && promoFeatures.getFeatures() != null) {
            Logger2.debug("example.pedometer", "PromoFeature::validateAndSetPromoFeatures!");

            HashMap<String, Long> promoToEnable = new HashMap<>();

            Long validToAsLong = promoFeatures.getValidTo();
            // A missing expiry becomes -1, and that value goes into every map entry and into
            // addPromoFeatures.
            if (validToAsLong == null) {
                validToAsLong = -1L;
            }
            final AppFeatureSettings appFeatureSettings = promoFeatures.getFeatures();
            Boolean isSoftPro = promoFeatures.getFeatures().getPro();
            if (isSoftPro == null) {
                isSoftPro = false;
            }

            // Example: pro true and noAds true, with no expiry sent, gives only {pro=-1}; the
            // single feature flags are not read in this case.
            if (isSoftPro) {
                Logger2.info("example.pedometer", "PromoFeature::validateAndSetPromoFeatures, isSoftPro!");
                promoToEnable.put("pro", validToAsLong);
            } else {
                Boolean noAds = appFeatureSettings.getNoAds();
                if ((noAds != null && noAds) || isSoftPro) {
                    promoToEnable.put("noAds", validToAsLong);
                }
                Boolean advancedfeatures = appFeatureSettings.getAdvancedfeatures();
                if ((advancedfeatures != null && advancedfeatures == true) || isSoftPro) {
                    promoToEnable.put("advancedfeatures", validToAsLong);
                }
                Boolean additionalsessionparameters = appFeatureSettings.getAdditionalsessionparameters();
                if ((additionalsessionparameters != null && additionalsessionparameters == true) || isSoftPro) {
                    promoToEnable.put("additionalsessionparameters", validToAsLong);
                }
            }

            PedometerSettings.getInstance().addPromoFeatures(promoToEnable, validToAsLong, promoFeatures.getCustomizationToken(), promoFeatures.getCampaignId());
        } else {
            Logger2.info("example.pedometer", "PromoFeature::validateAndSetPromoFeatures, no promoFeatures!");
        }
    }

}
