/*
 * Shows a page where the user enters a promo code, lists the promotion features that are active
 * now, and redeems the code. On submit it checks the network and that the input is not empty, and
 * lets the project configuration handle special codes locally. Any other code goes to the web
 * service while a blocking progress dialog is shown. The callback turns error codes into message
 * dialogs, and a success response goes to showPromoResult, which applies the awarded features and,
 * on the UI thread, closes both dialogs and shows a summary. progressDialog is shared between
 * submitPromoCode and those callbacks.
 */
package com.dradatro.android.common.ui.layout;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;

import com.dradatro.android.common.AppResources.LayoutIds;
import com.dradatro.android.common.AppResources.StringIds;
import com.dradatro.android.common.AppResources.ViewIds;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.devices.TimedFlag;
import com.dradatro.android.common.util.DateUtil;
import com.dradatro.android.common.util.DradatroUtils;
import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.common.util.promotion.PromotionHelper;
import com.dradatro.android.common.util.webservice.ApiRequestFactory;
import com.dradatro.android.webservice.WebService;
import com.dradatro.android.webservice.callbacks.ResponseCallback;

import java.util.Map;
import java.util.Set;

public class PromoCodeDialog extends FlipperDialog implements View.OnClickListener {

    /**
     * Created once per submission and dismissed by whichever callback path runs.
     */
    private ProgressDialog progressDialog;

    @Override
    public void show(){
        super.show();
        // Set after super.show so the keyboard is requested for the code field as the window
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public PromoCodeDialog(Activity activity) {
        super(activity, true);
    }

    /**
     * Called from the FlipperDialog constructor, so only inherited state such as activity is
     * ready; the returned view becomes contentView, which submitPromoCode reads.
     */
    @Override
    protected View createContentView() {
        View contentView = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.popup_redeem_promo,
                null);

        contentView.findViewById(ViewIds.popup_redeem_promo_submit).setOnClickListener(this);
        ((TextView)contentView.findViewById(ViewIds.popup_redeem_promo_active_features_txt)).setText(buildActiveFeaturesText());

        return contentView;
    }

    /**
     * Each active entry adds a line "* name", plus " (valid_until date)" when it is not permanent,
     * in the map's key order. An empty map gives "-\n", but a map with no active entries gives an
     * empty string; e.g. one active permanent feature A and one expired feature gives "* A\n".
     */
    private String buildActiveFeaturesText(){
        StringBuilder featureText = new StringBuilder();
        Map<String, TimedFlag> entries = PromotionHelper.getInstance(activity).getEntries();

        for(String feature : entries.keySet()){
            TimedFlag flag = entries.get(feature);
            if(flag.isActive()){
                featureText.append("* " + PromotionHelper.getFeatureName(activity, feature));
                if(!flag.isPermanent())
                    featureText.append(" (" + activity.getString(StringIds.valid_until) + " " + DateUtil.formatDate(flag.getExpiresAt()) + ")");
                featureText.append("\n");
            }
        }
        if(entries.isEmpty()){
            featureText.append("-\n");
        }
        return featureText.toString();
    }

    @Override
    public void onClick(View v) {
        Logger2.error("dradatro", "promo::onclick");
        // Only the submit button is registered with this listener.
        if(v.getId() == ViewIds.popup_redeem_promo_submit) {
            submitPromoCode();
        }
    }

    protected void submitPromoCode() {

        // Checked first, so no progress dialog or request is started without a connection.
        if(!DradatroUtils.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), StringIds.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        String promoFeature = ((EditText)contentView.findViewById(ViewIds.popup_redeem_promo_edt_code)).getText().toString();

        // Only an empty string is rejected; whitespace goes on to the server.
        if(promoFeature == null || promoFeature.equals("")) {
            Toast.makeText(getContext(), StringIds.promocode_invalid, Toast.LENGTH_SHORT).show();
            return;
        }

        // A special code accepted locally closes the dialog without any request and without a
        // result message.
        if(ApplicationStatus.getInstance().getProjectConfiguration().checkAndValidateSpecialPromo(promoFeature)) {
            DialogHelper.dismissDialog(activity, this);
            return;
        }

        // Not cancelable, so it stays until a callback dismisses it.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(StringIds.promocode_validating));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The callbacks may run off the UI thread: onError posts its UI work to the activity, and
        // onSuccess relies on showPromoResult to do the same.
        WebService.redeemPromoCode(ApiRequestFactory.redeemPromoCode(promoFeature, activity), true, new ResponseCallback() {
            @Override
            public void onError(final int errorCode, Exception exception, String message) {
                Logger2.error("PromoCodeDialog", "promoCodeDialog::onError!");

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.dismissDialog(activity, progressDialog);

                        // Code 1 shows "unknown", 2 "used", 3 "invalid", -500 a network error, and
                        // any other code a server error; each is a single OK dialog.
                        switch (errorCode) {
                            case 1:
                                DialogHelper.getSingleButtonDialog(activity,
                                        StringIds.error_redeem_promocode_title,
                                        StringIds.promocode_unknown,
                                        StringIds.ok).show();
                                break;

                            case 2:
                                DialogHelper.getSingleButtonDialog(activity,
                                        StringIds.error_redeem_promocode_title,
                                        StringIds.promocode_used,
                                        StringIds.ok).show();
                                break;

                            case 3:
                                DialogHelper.getSingleButtonDialog(activity,
                                        StringIds.error_redeem_promocode_title,
                                        StringIds.promocode_invalid,
                                        StringIds.ok).show();
                                break;

                            case -500:
                                DialogHelper.getSingleButtonDialog(activity,
                                        StringIds.error_redeem_promocode_title,
                                        StringIds.network_error,
                                        StringIds.ok).show();
                                break;

                            default:
                                DialogHelper.getSingleButtonDialog(activity,
                                        StringIds.error_redeem_promocode_title,
                                        StringIds.network_error_server,
                                        StringIds.ok).show();
                                break;
                        }
                    }
                });
            }

            @Override
            public void onSuccess(int id, Object object) {

                // A null or non-response object is passed on as null.
                RedeemPromoCodeResponse response = (object != null && object instanceof RedeemPromoCodeResponse)
                        ? (RedeemPromoCodeResponse)object : null;

                showPromoResult(response, null);
            }
        });
    }


    /**
     * featureNameSet holds extra names that are already readable, listed after the awarded ones;
     * the submit path passes null.
     */
    public void showPromoResult(RedeemPromoCodeResponse response, final Set<String> featureNameSet){
        Logger2.debug("PromoCodeDialog", "PromoCodeDialog::validatePromoFeatures!");

        Map<String, Long> awardedFeatures = PromotionHelper.getInstance(activity).buildPromoFeatures(response);
        Set<String> awardedFeatureNames = awardedFeatures.keySet();

        // Message layout: top text, blank line, one "* name" line per awarded feature, then the
        // extra names, blank line, bottom text; e.g. awarded X plus extra {Y} gives top, "*
        // X-name", "* Y", bottom.
        StringBuffer sb = new StringBuffer();
        sb.append(activity.getString(StringIds.dialog_promocode_top) + "\n\n");
        for(String feature : awardedFeatureNames) {
            sb.append("* " + PromotionHelper.getFeatureName(activity, feature) + "\n");
        }

        if(featureNameSet != null){
            for(String feature : featureNameSet) {
                sb.append("* " + feature + "\n");
            }
        }

        sb.append("\n" + activity.getString(StringIds.dialog_promocode_bot));
        final String message = sb.toString();

        // Runs on the caller's thread, before the dialog changes posted below. The app's own
        // feature store takes the code too, as for a promotion in the profile.
        ApplicationStatus.getInstance().getProjectConfiguration().validateAndSetPromoFeatures(response);
        ApplicationStatus.getInstance().getProjectConfiguration().updateUi(getContext());

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The progress dialog closes first, then this dialog, and only then is the summary
                // shown, all in one UI-thread step.
                DialogHelper.dismissDialog(activity, progressDialog);
                DialogHelper.dismissDialog(activity, PromoCodeDialog.this);
                DialogHelper.showDialog(activity, DialogHelper.getSingleButtonDialog(activity,
                        activity.getString(StringIds.settings_promocode), message, activity.getString(StringIds.ok)));
            }
        });
    }
}
