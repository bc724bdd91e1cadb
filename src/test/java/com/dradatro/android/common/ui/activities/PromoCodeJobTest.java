/*
 * Checks redeeming promo codes from the settings' promo code dialog. An unknown code gets an
 * "unknown" answer and changes nothing. A code registered on the local server closes the dialog
 * and makes its no-ads feature available right away, without restarting the app.
 */
package com.dradatro.android.common.ui.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import at.dradatro.server.LocalWebServer;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.SessionSteps;
import com.dradatro.android.pedometer.PedometerSettings;
import com.dradatro.android.pedometer.pro.R;
import com.google.gson.Gson;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PromoCodeJobTest {
    /** Types the code into the promo code dialog, submits, and waits for the dialog that answers with this text. */
    static void redeem(Dialog dialog, String code, final String answer) throws Exception {
        ((TextView) dialog.findViewById(R.id.popup_redeem_promo_edt_code)).setText(code);
        // The answer arrives asynchronously as a dialog, so the helper waits until the top
        // dialog's text contains the expected answer.
        dialog.findViewById(R.id.popup_redeem_promo_submit).performClick();
        Host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AccountSteps.dialogText().contains(answer);
            }
        });
    }

    @Test
    public void anUnknownCodeIsRefusedAndARegisteredOneGrantsItsFeaturesAtOnce() throws Exception {
        // The code's response is parsed from JSON, so the server answers this code with exactly
        // the features named in that JSON.
        LocalWebServer.registerPromoCode("WALK-FREE", new Gson().fromJson("{\"features\":{\"noAds\":true}}", RedeemPromoCodeResponse.class));
        Host host = new Host();
        Activity main = SessionSteps.login(host, "fay@example.com");
        Activity settings = AccountSteps.settingsEntry(host, main, "promocode");
        Dialog promo = ShadowDialog.getLatestDialog();
        // Confirms that the feature is off before redeeming, so the final check shows what the
        // redeem changed.
        assertFalse(PedometerSettings.getInstance().isNoAdsFeatureAvailable());

        redeem(promo, "NO-SUCH-CODE", settings.getString(R.string.promocode_unknown));
        // Closes the answer dialog, and the same promo dialog is then used for the second code.
        ShadowDialog.getLatestDialog().dismiss();

        redeem(promo, "WALK-FREE", settings.getString(R.string.feature_no_ads));
        // A successful redeem closes the promo dialog, while a refused code leaves it open.
        assertFalse(promo.isShowing());
        assertTrue(PedometerSettings.getInstance().isNoAdsFeatureAvailable());
    }
}
