/*
 * Turns placement configs into AdMob interstitial ads grouped by category key, then puts them into
 * the inherited providersByCountry map in place of its earlier contents.
 */
package com.dradatro.android.pedometer.helper;

import android.content.Context;

import com.dradatro.android.ads.InterstitialAdManager;
import com.dradatro.android.ads.interstitial.BaseInterstitialAd;
import com.dradatro.android.ads.interstitial.admob.AdMobInterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdPlacementProvider extends InterstitialAdManager {

	private final AdPlacementConfig[] configs;

	public AdPlacementProvider(final Context context, final AdPlacementConfig... configs) {
		super(context);

		this.configs = configs;

		// Cleared and refilled only after configs is assigned, since createProviders reads that
		// field; the map ends up holding only these groups.
		providersByCountry.clear();

		providersByCountry.putAll(createProviders(context));

	}

	@Override
	protected Map<String, List<BaseInterstitialAd>> createProviders(final Context context) {
		final Map<String, List<BaseInterstitialAd>> providers = new HashMap<String, List<BaseInterstitialAd>>();
		if (configs != null && configs.length != 0) {
			for (AdPlacementConfig config : configs) {
				List<BaseInterstitialAd> list;

				// Each config adds one interstitial to its category's list in argument order, so
				// duplicate categories share a list; null or empty configs yield an empty map.
				if (providers.containsKey(config.category)) {
					list = providers.get(config.category);
				} else {
					list = new ArrayList<BaseInterstitialAd>();
					providers.put(config.category, list);
				}

				list.add(new AdMobInterstitialAd(config.adUnitId));
			}
		}

		return providers;

	}

	/**
	 * Returns true on every call; no state is consulted.
	 */
	@Override
	protected boolean shouldRetry() {
		return true;
	}

	public static class AdPlacementConfig {
		private final String adUnitId;
		private final String category;

		public AdPlacementConfig(final String adUnitId, final String category) {
			this.adUnitId = adUnitId;
			this.category = category;
		}

		public AdPlacementConfig(final String adUnitId) {
			this(adUnitId, "*");
		}
	}

}
