/*
 * Converts the two screen broadcasts into app events fired through the shared EventManager. Any
 * other action the receiver gets is ignored. Android delivers these actions only to receivers
 * registered at runtime.
 */
package com.dradatro.android.pedometer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradatro.android.common.util.event.EventManager;
import com.dradatro.android.pedometer.events.system.ScreenTurnedOffEvent;
import com.dradatro.android.pedometer.events.system.ScreenTurnedOnEvent;

/**
 * Turns the screen on and off broadcasts into ScreenTurnedOnEvent and ScreenTurnedOffEvent.
 */
public class ScreenStateChangedReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Calling equals on the constant gives false rather than an exception when the intent
		// carries no action.
		if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			EventManager.getInstance().fire(new ScreenTurnedOnEvent());
		} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			EventManager.getInstance().fire(new ScreenTurnedOffEvent());
		}
	}
}
