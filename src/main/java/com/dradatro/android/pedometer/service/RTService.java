/*
 * Base for services that take events from the shared EventManager and handle them on their own
 * EventDispatcher thread. onCreate builds the dispatcher, lets the subclass register its events
 * and then starts the thread, and onDestroy unregisters the events and stops it. For a threaded
 * registration, EventManager calls handleEventInternally, which only queues the event; the
 * dispatcher thread later invokes the named subclass method. The class also manages a wake lock
 * whose type a subclass can change.
 */
package com.dradatro.android.pedometer.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import com.dradatro.android.common.util.event.EventManager;
import com.dradatro.android.common.util.event.PrioritizedEvent;
import com.dradatro.android.common.util.event.filter.EventFilter;
import com.dradatro.android.common.util.logging.Logger2;

public abstract class RTService extends Service
{
	protected PowerManager.WakeLock wakeLock;
	/**
	 * Created with the instance, so every onBind returns the same binder.
	 */
	private IBinder binder =  new ServiceBinder<RTService>(this);
	private EventDispatcher dispatcher;
	private String threadName;
	
	public RTService(String threadName)
	{
		this.threadName = threadName;
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		Logger2.info("dradatro.pedometer", "Service OnBind");
		return binder;
	}
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
		Logger2.info("dradatro.pedometer", "Service OnCreate");
		
		dispatcher = new EventDispatcher(this, threadName);
		
		// registerEvents must run after the dispatcher exists, because each registerEvent adds a
		// handler to it.
		registerEvents();
		dispatcher.start2();
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		
		unregisterEvents();
		dispatcher.stop();
	}
	
	@SuppressWarnings("unused")
	public void onServiceStarted()
	{
	}
	
	@SuppressWarnings("rawtypes")
	private void handleEventInternally(PrioritizedEvent event)
	{
		dispatcher.addNewMessage(event);
	}
	
	@SuppressWarnings("rawtypes")
	protected <T extends PrioritizedEvent> void registerEvent(Class<T> eventClass, String name, boolean threaded)
	{
		registerEvent(eventClass, name, threaded, null);
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected <T extends PrioritizedEvent> void registerEvent(Class<T> eventClass, String name, boolean threaded, EventFilter<T> filter)
	{
		if (threaded)
			EventManager.getInstance().registerMethod(this, "handleEventInternally", eventClass, EventManager.MethodLookup.SUPERCLASS_GENERIC);
		dispatcher.addHandler(eventClass, name, filter);
	}
	
	@SuppressWarnings("rawtypes")
	protected <T extends PrioritizedEvent> void unregisterEvent(Class<T> eventClass, String name, boolean threaded)
	{
		if (threaded)
			EventManager.getInstance().unregisterObserver(this, eventClass);
		dispatcher.removeHandler(eventClass, name);
	}
	
	protected abstract void registerEvents();

	protected abstract void unregisterEvents();
	
	protected void acquireWakeLock()
	{
		try
		{
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			if (powerManager == null)
			{
				Logger2.error("dradatro.pedometer", "TrackRecordingService: Power manager not found!");
				return;
			}

			// The lock object is reused until releaseWakeLock sets it to null, which makes the
			// next call build a new one with the current getWakeLockType.
			if (wakeLock == null)
			{
				wakeLock = powerManager.newWakeLock(getWakeLockType(), getClass().getName());
				if (wakeLock == null)
				{
					Logger2.error("dradatro.pedometer", "TrackRecordingService: Could not create wake lock (null).");
					return;
				}
			}

			// Because of the isHeld check, repeated calls do not stack acquisitions on a lock that
			// is already held.
			if (!wakeLock.isHeld())
			{
				wakeLock.acquire();
				if (!wakeLock.isHeld())
				{
					Logger2.error("dradatro.pedometer", "TrackRecordingService: Could not acquire wake lock.");
				}
			}
		}
		catch (RuntimeException e)
		{
			Logger2.error("dradatro.pedometer", "TrackRecordingService: Caught unexpected exception: " + e.getMessage(), e);
		}

		Logger2.error("dradatro.pedometer", "TrackRecordingService: successfully started (" + getWakeLockType() + ")");
	}

	protected void releaseWakeLock()
	{
		if (wakeLock != null)
		{
			if (wakeLock.isHeld())
			{
				Logger2.debug("dradatro.pedometer", "TrackRecordingService: released wake lock");
				wakeLock.release();
				// Clearing the field makes the next acquireWakeLock create a fresh lock.
				wakeLock = null;
			}
		}
	}
	
	protected int getWakeLockType()
	{
		return PowerManager.PARTIAL_WAKE_LOCK;
	}
}
