/*
 * Holds the pedometer's general user settings as persistent Setting fields, each stored under one
 * of the key constants above it with a default value. Float settings and some integer settings
 * pass an explicit mapper. The keep-screen-on command broadcasts a WakeLockSettingChangedEvent
 * through the EventManager singleton so listeners can react, and changes nothing itself.
 */
package com.dradatro.android.pedometer.viewmodel;

import android.util.Log;
import android.view.View;

import com.dradatro.android.common.util.event.EventManager;
import com.dradatro.android.common.util.settings.Setting;
import com.dradatro.android.common.viewmodel.GeneralSettings;
import com.dradatro.android.pedometer.events.system.WakeLockSettingChangedEvent;

import gueei.binding.Command;

public class PedometerGeneralSettings extends GeneralSettings {
	public static final String KEY_STEP_LENGTH = "StepLength";
	public static final String KEY_SPORT_TYPE = "SportType";
	public static final String KEY_DATA_LOCATION = "DataLocation";
	
	public static final String KEY_SESSION_ENABLE_SCREENLOCK = "SessionEnableScreenLock";
	public static final String KEY_KEEP_SCREEN_ON = "KeepScreenOn";
	
	public static final String KEY_SENSITIVITY = "Sensitivity";
	public static final String KEY_CONSECUTIVE_STEPS = "ConsecutiveSteps";
	public static final String KEY_HIDE_TOO_FEW_STEPS_DETECTED_DIALOG = "HideTooFewStepsDetectedDialog";
	
	public static final String KEY_UNITSYSTEM = "UnitSystem";
	
	public static final String KEY_FACEBOOK_INVITE_COUNTER = "facebookInviteCounter";
	
	/**
	 * Tracks if the user has manually changed the step length.
	 */
	public static final String KEY_STEP_LENGTH_CHANGED_MANUALLY = "StepLengthChangedManually";
	
	public static final String KEY_STEP_DETECTION = "StepDetection";

	/**
	 * The maximum time window during which events can be batched, before delivery to pedometer logic.
	 */
	public static final String KEY_STEP_DETECTION_MAX_BATCH_REPORT_LATENCY_SECONDS = "StepDetectionMaxBatchReportLatencySeconds";

	/**
	 * Fired, when "Keep screen on" checkbox is clicked.
	 */
	public Command onKeepScreenOnCheckBoxClicked = new Command() {
		
		@Override
		public void Invoke(View arg0, Object... arg1) {
			// Only logs and fires the event; the keepScreenOn value itself is not read here.
			Log.d("dradatro.pedometer", "PedometerGeneralSettings::onKeepScreenOnCheckBoxClicked");
			EventManager.getInstance().fire(new WakeLockSettingChangedEvent());
		}
	};

	
	/**
	 * Defaults to -1 until a length is stored, and stepLengthChangedManually records whether the
	 * user set it.
	 */
	public Setting<Float> stepLength = new Setting<Float>(Float.class, KEY_STEP_LENGTH, -1f,Setting.mapperFloat);

	public Setting<Integer> sportType = new Setting<Integer>(Integer.class, KEY_SPORT_TYPE, 1, Setting.mapperInt);
	/**
	 * Screen lock defaults to on, and keep-screen-on, below, defaults to off.
	 */
	public Setting<Boolean> enableScreenLock = new Setting<Boolean>(Boolean.class, KEY_SESSION_ENABLE_SCREENLOCK, true);
	public Setting<Boolean> keepScreenOn = new Setting<Boolean>(Boolean.class, KEY_KEEP_SCREEN_ON, false);	
	public Setting<Integer> dataLocation = new Setting<Integer>(Integer.class, KEY_DATA_LOCATION, 1, Setting.mapperInt);
	

	/**
	 * Defaults are a sensitivity of 0.35 and 1 consecutive step.
	 */
	public Setting<Float> sensitivity = new Setting<Float>(Float.class, KEY_SENSITIVITY, 0.35f, Setting.mapperFloat);
	public Setting<Integer> consecutiveSteps = new Setting<Integer>(Integer.class, KEY_CONSECUTIVE_STEPS, 1, Setting.mapperInt);
	public Setting<Boolean> hideTooFewStepsDetectedDialog = new Setting<Boolean>(Boolean.class, KEY_HIDE_TOO_FEW_STEPS_DETECTED_DIALOG, false);
	

	/**
	 * Like the batch-latency setting, this is stored without an explicit mapper and starts at 0.
	 */
	public Setting<Integer> facebookInviteCounter = new Setting<Integer>(Integer.class, KEY_FACEBOOK_INVITE_COUNTER, 0);
	
	/**
	 * Step detection mode defaults to 1.
	 */
	public Setting<Integer> stepDetection = new Setting<Integer>(Integer.class, KEY_STEP_DETECTION, 1, Setting.mapperInt);

	public Setting<Boolean> stepLengthChangedManually = new Setting<Boolean>(Boolean.class, KEY_STEP_LENGTH_CHANGED_MANUALLY, false);

	/**
	 * The maximum time window during which events can be batched, before delivery to pedometer logic.
	 */
	public Setting<Integer> stepDetectionMaxBatchReportLatencySeconds = new Setting<Integer>(Integer.class, KEY_STEP_DETECTION_MAX_BATCH_REPORT_LATENCY_SECONDS, 30);
	}
