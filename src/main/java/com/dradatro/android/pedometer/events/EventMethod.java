package com.dradatro.android.pedometer.events;

/**
 * Names of the event handler methods that are looked up by reflection; each must equal the name
 * of the declared method.
 */
public enum EventMethod {
	START_SESSION("onStartSession"),
	PAUSE_SESSION("onPauseSession"),
	RESUME_SESSION("onResumeSession"),
	STOP_SESSION("onStopSession"),
	SESSION_STOPPED("onSessionStopped"),
	SESSION_STARTED("onSessionStarted"),
	SESSION_TIME_CHANGED("onSessionTimeChanged"),
	SAVE_SESSION("onSaveSession"),
	SCREEN_TURNED_ON("onScreenTurnedOn"),
	SCREEN_TURNED_OFF("onScreenTurnedOff"),
	WAKE_LOCK_SETTING_CHANGED("onWakeLockSettingChanged"),
	SENSOR_VALUE_RECEIVED("onSensorValueReceived"),
	REMAINING_SENSOR_VALUES_RECEIVED("onRemainingSensorValuesReceived");

	private final String name;

	private EventMethod(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
