/*
 * Turns broadcast intents into in-process session events: a pause action fires a PauseSessionEvent
 * and a resume action fires a ResumeSessionEvent on the shared EventManager, while every received
 * action is first logged.
 */
package com.dradatro.android.pedometer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradatro.android.common.util.event.EventManager;
import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.pedometer.events.system.PauseSessionEvent;
import com.dradatro.android.pedometer.events.system.ResumeSessionEvent;

public class SessionControlReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{		
		String action = intent.getAction();
		Logger2.debug("dradatro.pedometer", "SessionControlReceiver: received action " + action);

		// Actions are matched as exact strings, and an action that matches none of the branches
		// has no effect beyond the log line.
		if (action.equals("com.dradatro.pedometer.action.PAUSE_SESSION"))
			EventManager.getInstance().fire(new PauseSessionEvent());
		else if (action.equals("com.dradatro.pedometer.action.RESUME_SESSION"))
			EventManager.getInstance().fire(new ResumeSessionEvent());
		else if (action.equals("com.dradatro.pedometer.action.STOP_SESSION")) {
		}
	}
}
