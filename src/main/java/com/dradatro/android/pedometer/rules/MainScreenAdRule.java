/*
 * Decides when to show an interstitial ad on the main screen. checkConditions is true only when
 * the configuration does not offer the no-ads feature, no session is running, the behaviour under
 * 17196646401 has a count of at least 4, and the user has at least 3 stored sessions. execute
 * advances the ticket, then loads the interstitial and shows it unless the activity is finishing;
 * a failed load is only logged.
 */
package com.dradatro.android.pedometer.rules;

import android.app.Activity;
import android.support.v4.util.LongSparseArray;

import com.dradatro.android.ads.InterstitialAdManager;
import com.dradatro.android.ads.interstitial.BaseInterstitialAd;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.behaviour.Behaviour;
import com.dradatro.android.common.behaviour.BehaviourRule;
import com.dradatro.android.common.queue.TaskQueue;
import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.pedometer.PedometerConfiguration;
import com.dradatro.android.pedometer.helper.AdPlacementProvider;
import com.dradatro.android.pedometer.provider.ContentProviderDataManager;
import com.dradatro.android.pedometer.viewmodel.CurrentSessionViewModel;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;

public class MainScreenAdRule extends BehaviourRule {

    private final Activity activity;

    public MainScreenAdRule(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean checkConditions(final LongSparseArray<Behaviour> allBehaviours) {
        boolean ret = false;
        PedometerConfiguration configuration = (PedometerConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
        final boolean isNoAdsAvailable = configuration.isNoAdsFeatureAvailable();
        if (!isNoAdsAvailable) {
            final CurrentSessionViewModel currentSessionViewModel = PedometerViewModel.getInstance().getCurrentSessionViewModel();
            // A missing view model counts as no running session; a running session ends the check
            // with false before the session count is read.
            if (currentSessionViewModel == null || !currentSessionViewModel.isSessionRunning()) {
                final int sessionCount = ContentProviderDataManager.getInstance(activity).getSessionCountForUser();
                Behaviour behaviour = allBehaviours.get(17196646401L);
                // Example: count 4 with 3 sessions gives true; count 3, or only 2 sessions, gives
                // false.
                ret = behaviour.getCount() >= 4 && sessionCount >= 3;
            }
        }

        return ret;
    }

    @Override
    public Long[] getBehaviourIds() {
        // The one id this rule reports; the count tested in checkConditions is read from
        // 17196646401.
        return new Long[]{
                17196646444L
        };
    }

    @Override
    public void execute(final TaskQueue.Ticket ticket) {
        // Called before loading starts, so it runs whatever the load's outcome.
        ticket.advance(false);
        String interstitialAdName = "/YOUR_NETWORK_CODE/YOUR_MAIN_SCREEN_INTERSTITIAL_AD_UNIT";
        AdPlacementProvider.AdPlacementConfig adPlacementConfig = new AdPlacementProvider.AdPlacementConfig(interstitialAdName);
        new AdPlacementProvider(activity, adPlacementConfig).loadInterstitial(activity, new InterstitialAdManager.Callback() {
            @Override
            public void onLoaded(final BaseInterstitialAd baseInterstitialAd) {
                // If the activity began finishing during the load, the loaded ad is dropped
                // without being shown.
                if (!activity.isFinishing()) {
                    baseInterstitialAd.show();
                }
            }

            @Override
            public void onComplete() {
                // not used
            }

            @Override
            public void onFailed(final int code, final String message, final Exception e) {
                Logger2.error("MainScreenInterstitialAdRule", "onError: interstitialAdProviderError: " + code + ": " + message);
            }
        });
    }

    @Override
    public void reset() {
    }
}
