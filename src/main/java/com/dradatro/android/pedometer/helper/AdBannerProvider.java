/*
 * Turns banner configs into AdMob banner ads grouped by category key, then puts them into the
 * inherited providersByCountry map in place of whatever it held, once the constructor has stored
 * the configs.
 */
package com.dradatro.android.pedometer.helper;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.dradatro.android.ads.AdManager;
import com.dradatro.android.ads.banner.BaseBannerAd;
import com.dradatro.android.ads.banner.admob.AdMobBannerAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdBannerProvider extends AdManager {

	private final AdBannerConfig[] configs;

	public AdBannerProvider(final ViewGroup container, final Context context, final AdBannerConfig... configs) {
		super(container, context);

		this.configs = configs;

		// createProviders reads configs, so the map is refilled only after that field is set;
		// clearing first leaves only these groups in it.
		providersByCountry.clear();

		providersByCountry.putAll(createProviders());
	}

	@Override
	protected Map<String, List<BaseBannerAd>> createProviders() {
		final Map<String, List<BaseBannerAd>> providers = new HashMap<String, List<BaseBannerAd>>();
		if (configs != null && configs.length != 0) {
			for (AdBannerConfig config : configs) {
				List<BaseBannerAd> list;

				// Configs sharing a category append to one list in argument order, e.g. configs a
				// ("*"), b ("DE"), c ("*") give {"*": [a, c], "DE": [b]}; null or empty configs
				// give an empty map.
				if (providers.containsKey(config.category)) {
					list = providers.get(config.category);
				} else {
					list = new ArrayList<BaseBannerAd>();
					providers.put(config.category, list);
				}

				AdMobBannerAd adMobBannerAd = new AdMobBannerAd(config.adUnitId);
				adMobBannerAd.setAdSizes(config.adSize);

				list.add(adMobBannerAd);
			}

		}
		return providers;
	}

	public static class AdBannerConfig {
		private final String adUnitId;
		private final AdSize adSize;
		private final String category;

		public AdBannerConfig(final String adUnitId, final AdSize adSize, final String category) {
			this.adUnitId = adUnitId;
			this.adSize = adSize;
			this.category = category;
		}

		public AdBannerConfig(final String adUnitId) {
			this(adUnitId, AdSize.BANNER, "*");
		}
	}

}
