/*
 * Declares the pedometer's app-level settings on top of the shared AppSettings base: string keys,
 * two values for lastShownAd, and persistent Setting fields with their defaults.
 */
package com.dradatro.android.pedometer.viewmodel;

import com.dradatro.android.common.util.settings.Setting;
import com.dradatro.android.common.viewmodel.AppSettings;

public class PedometerAppSettings extends AppSettings {
	public static final String KEY_COMPLETED_SESSIONS_COUNT = "CompletedSessionsCount";
	public static final String KEY_UPSELLING_AD_FREQUENCY_SESSION_COMPLETED = "UpsellingAdFrequencySessionCompleted";
	public static final String KEY_LAST_SHOWN_AD = "LastShownAd";	
	public static final String VALUE_STARTED_FROM_MFP = "StartedFromMFP";
	
	public static final String VALUE_LAST_CROSS_PROMO = "CrossPromo";
	public static final String VALUE_LAST_GO_PRO = "GoPro";
	
	public Setting<Integer> completedSessionsCount = new Setting<Integer>(Integer.class, KEY_COMPLETED_SESSIONS_COUNT, 0);
	
	/**
	 * Defaults to VALUE_LAST_GO_PRO; VALUE_LAST_CROSS_PROMO is the other value declared for it
	 * here.
	 */
	public Setting<String> lastShownAd = new Setting<String>(String.class, KEY_LAST_SHOWN_AD, VALUE_LAST_GO_PRO);
	
	/**
	 * Whether the app was started from MFP.
	 */
	public Setting<Boolean> startedFromMFP = new Setting<Boolean>(Boolean.class, VALUE_STARTED_FROM_MFP, false);
}
