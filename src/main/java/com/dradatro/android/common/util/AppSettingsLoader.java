/*
 * Fetches app settings from the server on a new thread and copies them into the settings view
 * model, then calls onSettingsLoaded so subclasses can handle their own fields. Request errors are
 * ignored, so the previously stored values stay in effect.
 */
package com.dradatro.android.common.util;

import at.dradatro.server.comm.resources.data.settings.AppSettings;

import com.dradatro.android.common.util.webservice.ApiRequestFactory;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.webservice.WebService;
import com.dradatro.android.webservice.callbacks.ResponseCallback;

public class AppSettingsLoader {

    public void load() {
        // load returns at once. The values are applied later, from the response callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WebService.getAppSettings(ApiRequestFactory.appSettings(), new ResponseCallback() {
                    @Override
                    public void onSuccess(int statusCode, Object entity) {
                        if (entity != null && entity instanceof AppSettings) {
                            applySettings((AppSettings) entity);
                        }
                    }

                    @Override
                    public void onError(int statusCode, Exception exception, String errorMsg) {
                    }
                });
            }
        }, "AppSettingsUtil").start();
    }

    private void applySettings(AppSettings appSettings) {
        com.dradatro.android.common.viewmodel.AppSettings settingsVM = ViewModel.getInstance().getSettingsViewModel().getAppSettings();

        // Applied unconditionally. The fields below are copied only when the server sent them, so
        // a missing field keeps its stored value.
        settingsVM.adRequestInterval.set(appSettings.getAdRequestInterval());
        if (appSettings.getUpsellingAdFrequencySessionCompleted() != null) {
            settingsVM.upsellingAdFrequencySessionCompleted.set(appSettings.getUpsellingAdFrequencySessionCompleted());
        }
        if (appSettings.getEnableCrossPromoScreen() != null) {
            settingsVM.enableCrossPromoScreen.set(appSettings.getEnableCrossPromoScreen());
        }
        if (appSettings.getLoginRequiredForPromoCode() != null) {
            settingsVM.loginRequiredForPromoCode.set(appSettings.getLoginRequiredForPromoCode());
        }
        if (appSettings.getEnableElnetec() != null) {
            settingsVM.isElnetecTrackingEnabled.set(appSettings.getEnableElnetec());
        }
        if (appSettings.getUsersMeRequestGuardInterval() != null) {
            settingsVM.usersMeRequestGuardInterval.set(appSettings.getUsersMeRequestGuardInterval());
        }

        // Applied unconditionally, like adRequestInterval.
        settingsVM.allowAppRating.set(appSettings.getShowRateDialog());

        onSettingsLoaded(appSettings);
    }

    /**
     * Hook that runs after every value above has been written. The default does nothing.
     */
    protected void onSettingsLoaded(AppSettings appSettings) {
    }

}
