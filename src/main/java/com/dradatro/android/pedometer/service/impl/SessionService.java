/*
 * Foreground service that runs one pedometer session from its creation until it stops itself. On
 * creation it connects step sensors, shows the notification and starts the session at once.
 * Session, screen, sensor and setting events then reach its on... methods on the inherited
 * dispatcher thread, and most of them hand the work to SessionManager. A stop request finishes the
 * session, a save persists or discards it and fires SessionStoppedEvent, and that event resets the
 * tracker, unregisters the screen receiver and stops the service. When isWakeLockNeeded reports no
 * step sensor, a wake lock keeps the CPU awake, and it can be switched by activity-recognition
 * results.
 */
package com.dradatro.android.pedometer.service.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.dradatro.android.common.util.event.EventManager;
import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.sensor.RemainingSensorValuesReceivedEvent;
import com.dradatro.android.events.sensor.SessionTimeEvent;
import com.dradatro.android.pedometer.activities.MainActivity;
import com.dradatro.android.pedometer.activityrecognition.ActivityRecognitionController;
import com.dradatro.android.pedometer.events.EventMethod;
import com.dradatro.android.pedometer.events.filter.ImportantValueFilter;
import com.dradatro.android.pedometer.events.filter.SessionTimeFilter;
import com.dradatro.android.pedometer.events.system.PauseSessionEvent;
import com.dradatro.android.pedometer.events.system.ResumeSessionEvent;
import com.dradatro.android.pedometer.events.system.SaveSessionEvent;
import com.dradatro.android.pedometer.events.system.ScreenTurnedOffEvent;
import com.dradatro.android.pedometer.events.system.ScreenTurnedOnEvent;
import com.dradatro.android.pedometer.events.system.SessionStartedEvent;
import com.dradatro.android.pedometer.events.system.SessionStoppedEvent;
import com.dradatro.android.pedometer.events.system.StartSessionEvent;
import com.dradatro.android.pedometer.events.system.StopSessionEvent;
import com.dradatro.android.pedometer.events.system.WakeLockSettingChangedEvent;
import com.dradatro.android.pedometer.helper.PedometerUtils;
import com.dradatro.android.pedometer.receiver.ScreenStateChangedReceiver;
import com.dradatro.android.pedometer.service.RTService;
import com.dradatro.android.pedometer.session.SessionManager;
import com.dradatro.android.pedometer.sensors.StepSensorProvider;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;
import com.dradatro.android.sensor.BaseSensor;
import com.dradatro.android.sensor.SensorManager2;

public class SessionService extends RTService
{
	private SessionManager sessionTracker;
	private SensorManager2 sensorManager;
	private ScreenStateChangedReceiver screenReceiver;
	private ActivityRecognitionController activityRecognitionHandler;
	private BroadcastReceiver activityReceiver;
	private PowerManager.WakeLock screenWakeLock;

	public SessionService()
	{
		// Each RTService builds its own dispatcher, so this name only labels the thread.
		super("SessionServiceThread");
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		
		activityRecognitionHandler = new ActivityRecognitionController(this);

		sessionTracker = new SessionManager(getApplicationContext());
		sensorManager = new SensorManager2(getApplicationContext(), new StepSensorProvider());
		// The flag passed here is false; onScreenTurnedOff reconnects with true, and
		// onScreenTurnedOn goes back to false.
		sensorManager.connectSensors(BaseSensor.StartTrigger.APPLICATION_START, false);

		screenReceiver = new ScreenStateChangedReceiver();
		startForegroundNotification();
		// The session is started by a direct call during onCreate, not through EventManager.
		// super.onCreate has already created the dispatcher, which the non-threaded handler added
		// inside onStartSession needs.
		onStartSession(new StartSessionEvent());
		
		// Without a step sensor, the wake lock is taken at once, as partial or dim-screen
		// depending on getWakeLockType.
		if (isWakeLockNeeded())
			acquireWakeLock();

		// Activity results are listened for only when keep-screen-on is off; when it is on,
		// onScreenTurnedOff takes a screen wake lock instead.
		if (!PedometerViewModel.getInstance().getSettingsViewModel().getGeneralSettings().keepScreenOn.get())
		{
			activityReceiver = new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context context, Intent intent)
				{
					 Parcelable p = intent.getParcelableExtra("result");
					 handleActivityResult((ActivityRecognitionResult) p);
				}
			};
			// Results come as local broadcasts with the action new_update and carry the result in
			// the extra named result.
			LocalBroadcastManager.getInstance(SessionService.this).registerReceiver(activityReceiver, new IntentFilter("new_update"));
			
			// Activity updates are started only without a step sensor, the same case in which the
			// wake lock is taken above.
			if (isWakeLockNeeded())
				activityRecognitionHandler.startUpdates();
		}
	}

	@Override
	public void onDestroy()
	{
		// super.onDestroy unregisters all events and stops the dispatcher before the session
		// resources below are torn down.
		super.onDestroy();

		// Mirrors the conditions used in onCreate; the receiver is set only when they applied.
		if (activityReceiver != null)
		{
			if (isWakeLockNeeded())
				activityRecognitionHandler.stopUpdates();
			LocalBroadcastManager.getInstance(SessionService.this).unregisterReceiver(activityReceiver);
		}
		
		// This release matches the acquire made under the same condition in onCreate. With a
		// sensor, onSensorValueReceived takes and releases the lock for each value itself.
		if (isWakeLockNeeded())
			releaseWakeLock();
		
		if (screenWakeLock != null && screenWakeLock.isHeld())
			screenWakeLock.release();
		
		sessionTracker.destruct();

		sensorManager.shutdown();
		stopForegroundNotification();

		// Set to null after destruct, so the tracker is not used again after teardown.
		sessionTracker = null;
	}

	@Override
	protected void registerEvents()
	{
		// Every registration here is threaded, so EventManager only queues the event and the
		// dispatcher thread calls the method. Each EventMethod name must match a method declared
		// in this class whose single parameter is exactly that event class.
		registerEvent(StartSessionEvent.class, EventMethod.START_SESSION.getName(), true);
		registerEvent(PauseSessionEvent.class, EventMethod.PAUSE_SESSION.getName(), true);
		registerEvent(ResumeSessionEvent.class, EventMethod.RESUME_SESSION.getName(), true);
		registerEvent(StopSessionEvent.class, EventMethod.STOP_SESSION.getName(), true);
		registerEvent(SessionStoppedEvent.class, EventMethod.SESSION_STOPPED.getName(), true);
		registerEvent(SessionTimeEvent.class, EventMethod.SESSION_TIME_CHANGED.getName(), true);
		registerEvent(SaveSessionEvent.class, EventMethod.SAVE_SESSION.getName(), true);
		registerEvent(ScreenTurnedOnEvent.class, EventMethod.SCREEN_TURNED_ON.getName(), true);
		registerEvent(ScreenTurnedOffEvent.class, EventMethod.SCREEN_TURNED_OFF.getName(), true);
		registerEvent(WakeLockSettingChangedEvent.class, EventMethod.WAKE_LOCK_SETTING_CHANGED.getName(), true);

		// sensor notifications
		registerEvent(ProcessedSensorEvent.class, EventMethod.SENSOR_VALUE_RECEIVED.getName(), true, new ImportantValueFilter(true));
		// This event is registered directly on EventManager and does not go through the dispatcher
		// queue.
		EventManager.getInstance().registerMethod(this, EventMethod.REMAINING_SENSOR_VALUES_RECEIVED.getName(),
				RemainingSensorValuesReceivedEvent.class);
	}

	@Override
	protected void unregisterEvents()
	{
		// Mirrors registerEvents entry for entry, so each threaded observer and each dispatcher
		// handler is removed.
		unregisterEvent(StartSessionEvent.class, EventMethod.START_SESSION.getName(), true);
		unregisterEvent(PauseSessionEvent.class, EventMethod.PAUSE_SESSION.getName(), true);
		unregisterEvent(ResumeSessionEvent.class, EventMethod.RESUME_SESSION.getName(), true);
		unregisterEvent(StopSessionEvent.class, EventMethod.STOP_SESSION.getName(), true);
		unregisterEvent(SessionStoppedEvent.class, EventMethod.SESSION_STOPPED.getName(), true);
		unregisterEvent(SessionTimeEvent.class, EventMethod.SESSION_TIME_CHANGED.getName(), true);
		unregisterEvent(SaveSessionEvent.class, EventMethod.SAVE_SESSION.getName(), true);
		unregisterEvent(ScreenTurnedOnEvent.class, EventMethod.SCREEN_TURNED_ON.getName(), true);
		unregisterEvent(ScreenTurnedOffEvent.class, EventMethod.SCREEN_TURNED_OFF.getName(), true);
		unregisterEvent(WakeLockSettingChangedEvent.class, EventMethod.WAKE_LOCK_SETTING_CHANGED.getName(), true);

		// sensor notifications
		unregisterEvent(ProcessedSensorEvent.class, EventMethod.SENSOR_VALUE_RECEIVED.getName(), true);
		// Pairs with the direct registration made in registerEvents.
		EventManager.getInstance().unregisterObserver(this, RemainingSensorValuesReceivedEvent.class);
	}

	public void onStartSession(StartSessionEvent event)
	{
		Logger2.info("dradatro.pedometer", "SessionService::onStartSession");
		IntentFilter screenStateFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenReceiver = new ScreenStateChangedReceiver();
		// The screen receiver stays registered for the whole session and is unregistered in
		// onSessionStopped.
		registerReceiver(screenReceiver, screenStateFilter);
		// Adds a second, non-threaded handler for SessionTimeEvent. It runs from the queue next to
		// onSessionTimeChanged and receives only the events that SessionTimeFilter(60000) lets
		// through.
		registerEvent(SessionTimeEvent.class, "onUpdateTimeElapsed", false, new SessionTimeFilter(60000));

		sessionTracker.startSession(event);
		// The started event is fired for other observers and also handled here by a direct call,
		// because this service registers no handler for SessionStartedEvent.
		SessionStartedEvent started = new SessionStartedEvent(event.getSportTypeId());
		EventManager.getInstance().fire(started);

		onSessionStarted(started);
	}

	public void onSessionStarted(SessionStartedEvent event)
	{
		Logger2.info("dradatro.pedometer", "SessionService::onSessionStarted");

		sessionTracker.sessionStarted(event);
	}

	public void onPauseSession(PauseSessionEvent event)
	{
		Logger2.info("dradatro.pedometer", "SessionService::onPauseSession");
		sessionTracker.pauseSession(event);
	}

	public void onResumeSession(ResumeSessionEvent event)
	{
		Logger2.info("dradatro.pedometer", "SessionService::onResumeSession");
		sessionTracker.resumeSession(event);
	}

	public void onStopSession(StopSessionEvent event)
	{
		Logger2.info("dradatro.pedometer", "SessionService::onStopSession");
		// Only the onUpdateTimeElapsed handler is removed; the threaded SessionTimeEvent
		// registration stays, so onSessionTimeChanged keeps receiving events.
		unregisterEvent(SessionTimeEvent.class, "onUpdateTimeElapsed", false);
		
		sessionTracker.finishSession();
	}

	public void onSessionStopped(SessionStoppedEvent event)
	{
		Logger2.info("dradatro.pedometer", "SessionService::onSessionStopped");
			
		sessionTracker.reset();
		
		unregisterReceiver(screenReceiver);
		
		// stopSelf leads to onDestroy, which releases locks, sensors and the notification.
		stopSelf();
	}

	public void onSessionTimeChanged(SessionTimeEvent event)
	{
		sessionTracker.onSessionTimeChanged(event);
	}

	public void onSaveSession(SaveSessionEvent event)
	{
		Logger2.info("dradatro.pedometer", "SessionService::onSaveSession");
		sessionTracker.persistSession(event.isDiscardSession());
		
		// A kept session reports the view model's internal session id with the flag false, and a
		// discarded one reports -1 with the flag true.
		if (!event.isDiscardSession())
		{
			EventManager.getInstance().fire(new SessionStoppedEvent(
					PedometerViewModel.getInstance().getCurrentSessionViewModel().internalSessionId.get(), false));
		}
		else
		{
			EventManager.getInstance().fire(new SessionStoppedEvent(-1, true));
		}
	}

	public void onUpdateTimeElapsed(SessionTimeEvent event)
	{
		sessionTracker.onUpdateTimeElapsed(event);
	}

	private void startForegroundNotification()
	{
		startForeground(1, PedometerViewModel.getInstance().getCurrentSessionViewModel()
				.getNotification(getApplicationContext(), MainActivity.class, true));
	}

	private void stopForegroundNotification()
	{
		stopForeground(true);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void onSensorValueReceived(ProcessedSensorEvent<?> event)
	{
		// With a step sensor present there is no continuous lock, so the lock is held only while
		// each value is processed. Without a sensor, the lock taken in onCreate is already held.
		if (!isWakeLockNeeded())
		{
			acquireWakeLock();
			sessionTracker.onSensorValueReceived((ProcessedSensorEvent) event);
			releaseWakeLock();
		}
		else
			sessionTracker.onSensorValueReceived((ProcessedSensorEvent) event);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void onRemainingSensorValuesReceived(RemainingSensorValuesReceivedEvent event)
	{
		sessionTracker.onSensorValueReceived(event.getProcessedSensorEvent());
	}

	public void onScreenTurnedOn(ScreenTurnedOnEvent event)
	{
		// Reconnecting with false undoes the true flag set when the screen went off.
		sensorManager.disconnectSensors(BaseSensor.StartTrigger.APPLICATION_START);
		sensorManager.connectSensors(BaseSensor.StartTrigger.APPLICATION_START, false);
		
		sessionTracker.onScreenOn();
	}

	public void onScreenTurnedOff(ScreenTurnedOffEvent event)
	{
		// The tracker is told about the screen change before the sensors are reconnected with the
		// true flag.
		sessionTracker.onScreenOff();
		
		sensorManager.disconnectSensors(BaseSensor.StartTrigger.APPLICATION_START);
		sensorManager.connectSensors(BaseSensor.StartTrigger.APPLICATION_START, true);
		
		boolean keepScreenOn = PedometerViewModel.getInstance().getSettingsViewModel().getGeneralSettings().keepScreenOn.get();
		
		// A dim-screen lock that also wakes the device is taken only while a session runs and
		// keep-screen-on is set. Any earlier lock is released first, so only one is held.
		if (PedometerViewModel.getInstance().getCurrentSessionViewModel().isSessionRunning() && keepScreenOn)
		{
			try
			{
				PowerManager powerMgr = (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);
				if (screenWakeLock != null && screenWakeLock.isHeld())
					screenWakeLock.release();
				screenWakeLock = powerMgr.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
						getClass().getName());
				screenWakeLock.acquire();
				Logger2.debug("dradatro.pedometer", "Acquired wake lock.");
			}
			catch (Exception e)
			{
				Logger2.debug("dradatro.pedometer", "Could not acquire wake lock.");
			}
		}
	}

	public void onWakeLockSettingChanged(WakeLockSettingChangedEvent event)
	{
		Logger2.debug("dradatro.pedometer", "SessionService::onWakeLockSettingChanged");
		onServiceStarted();
	}

	@Override
	protected int getWakeLockType()
	{
		// With keep-screen-on the base acquireWakeLock builds a dim-screen lock; otherwise it
		// builds a partial one.
		return PedometerViewModel.getInstance().getSettingsViewModel().getGeneralSettings().keepScreenOn.get() ? PowerManager.SCREEN_DIM_WAKE_LOCK
				: PowerManager.PARTIAL_WAKE_LOCK;
	}
	
	private boolean isActiveActivity(DetectedActivity activity)
	{
		switch (activity.getType())
		{
		// In a vehicle, still and on a bicycle count as inactive. On foot, tilting and every other
		// type that reaches the default case count as active.
		case DetectedActivity.IN_VEHICLE:
		case DetectedActivity.STILL:
		case DetectedActivity.ON_BICYCLE:
			return false;
		case DetectedActivity.ON_FOOT:
			return true;
		case DetectedActivity.TILTING:
			return true;
		default:
			return true;
		}
	}
	
	private void handleActivityResult(ActivityRecognitionResult result)
	{
		DetectedActivity mostProbableActivity = result.getMostProbableActivity();
		// Only the most probable activity is used. For example, a STILL result releases the lock,
		// and a later ON_FOOT result acquires it again; acquiring does nothing if the lock is
		// already held.
		if (isActiveActivity(mostProbableActivity))
			acquireWakeLock();
		else
			releaseWakeLock();
		
		Logger2.debug("dradatro.pedometer", "is Wakelog needed: " + isActiveActivity(mostProbableActivity) + " confidence: " + mostProbableActivity.getConfidence());
	}

	protected boolean isWakeLockNeeded()
	{
		// True when PedometerUtils reports that no sensor is available. This is the condition
		// behind every wake-lock choice in this class.
		return !PedometerUtils.isSensorAvailable(this);
	}
	
}
