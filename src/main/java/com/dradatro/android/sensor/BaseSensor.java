/*
 * Base for sensors that publish events of type T as an Observable and describe themselves by type,
 * provider and start trigger. Subclasses supply start, stop and the interval, age and batch
 * settings, and report readings through updateState. updateState writes accuracy and value into
 * the shared SensorState and calls the listener only when the current accuracy differs from the
 * stored previous one. Accuracy levels are ordered by integer value, where lower means better, and
 * accuracyOf maps a distance in meters to such a level.
 */
package com.dradatro.android.sensor;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.events.sensor.SensorEvent;
import com.dradatro.android.sensor.BaseSensor.SensorState.Accuracy;

import gueei.binding.Observable;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseSensor<T extends SensorEvent> extends Observable<T>
{
	public enum SensorType
	{
		NOT_SET,
		LOCATION,
		SPEED,
		ALTITUDE,
		HEART_RATE,
		WEATHER,
		STEP
	}
	
	//NOTE Smaller code equals better
	public enum SensorProvider 
	{
		NOT_SET(-1),
		LOCATION_GPS(2),
		LOCATION_NETWORK(1),
		SPEED_GPS(2),
		SPEED_CALCULATED(1),
		ALTITUDE_GPS(0),
		ALTITUDE_ONLINE(10), 
		ALTITUDE_CANYON20(11),
		GOOGLE_WEATHER_ONLINE(1),
		HEART_RATE_BLUETOOTH_POLAR(1),
		HEART_RATE_BLUETOOTH_ZEPHYR(2),
		HEART_RATE_HEADSET(1),
		STEP_ACCELEROMETER(1),
		WUNDERGROUND_WEATHER_ONLINE(1),
		STEP_HARDWARE(1);
		
		/**
		 * Several providers share a code, for example 1 and 2, and allOf iterates in declaration
		 * order, so later constants overwrite earlier ones: code 2 maps to
		 * HEART_RATE_BLUETOOTH_ZEPHYR and code 1 maps to STEP_HARDWARE.
		 */
		private static final Map<Integer, SensorProvider> codeLookup;
		
		static 
		{
			codeLookup = new HashMap<Integer, SensorProvider>();
			
			for(SensorProvider p : EnumSet.allOf(SensorProvider.class))
				codeLookup.put(p.getCode(), p);
		}
		
		private int code;
		
		private SensorProvider(int code)
		{
			this.code = code;
		}
		
		public int getCode()
		{
			return code;
		}
	}
	
	public enum StartTrigger
	{
		APPLICATION_START, 
		CONFIGURATION, 
		INITIAL_POSITION, 
		SESSION_START, 
		SESSION_START_FIRST_POSITION
	}

	protected SensorType sensorType;
	
	protected SensorProvider provider;
	
	protected StartTrigger startTrigger;
	
	protected boolean running;
	
	protected SensorState state;

	protected SensorListener listener;
	
	protected final String logTag = ApplicationStatus.getInstance().getProjectConfiguration().getApplicationLogTag();
	
	public static class SensorState
	{
		public enum Accuracy
		{
			/**
			 * UNKNOWN takes INVALID's value 5, which is already set because INVALID is declared
			 * earlier. So isImproved treats the two as equal, and in valueLookup UNKNOWN replaces
			 * INVALID under key 5.
			 */
			EXCELLENT(1), GOOD(2), MODERATE(3), POOR(4), INVALID(5), UNKNOWN(Accuracy.INVALID.getValue());
			
			private int value;

			private static final Map<Integer, Accuracy> valueLookup;
			static 
			{
				valueLookup = new HashMap<Integer, Accuracy>();

				for(Accuracy a : EnumSet.allOf(Accuracy.class))
					valueLookup.put(a.getValue(), a);
			}
			
			private Accuracy(int value)
			{
				this.value = value;
			}
			
			public int getValue()
			{
				return value;
			}
		};
		
		private Accuracy current;
		private Accuracy previous;
		private boolean locked;
		private float value;
		
		public SensorState()
		{
			this(Accuracy.UNKNOWN, Accuracy.UNKNOWN);
		}
		
		public SensorState(Accuracy current, Accuracy previous)
		{
			this.current = current;
			this.previous = previous;
			this.locked = false;
			// -1 stands for no reading received yet.
			this.value = -1f;
		}

		public Accuracy getCurrent() 
		{
			return current;
		}

		public void setCurrent(Accuracy current) 
		{
			this.current = current;
		}

		public Accuracy getPrevious() 
		{
			return previous;
		}
		
		public float getValue()
		{
			return value;
		}
		
		public void setValue(float value)
		{
			this.value = value;
		}

		public void setPrevious(Accuracy previous) 
		{
			this.previous = previous;
		}
		
		public boolean hasChanged()
		{
			// This compares enum constants, so previous must not be null. updateState never moves
			// current into previous, so previous keeps whatever the constructor or setPrevious
			// last gave it.
			return !previous.equals(current);
		}
		
		public boolean isImproved()
		{
			// A lower value is better: a current EXCELLENT (1) against a previous MODERATE (3)
			// gives 1 < 3, so the result is true.
			return this.current.getValue() < previous.getValue();
		}
		
		public boolean isLocked()
		{
			return this.locked;
		}
		
		public synchronized void setLocked(boolean locked)
		{
			this.locked = locked;
		}
	};

	public BaseSensor(SensorType sensorType, SensorProvider provider, StartTrigger startTrigger, Class<T> clazz)
	{
		super(clazz);
		this.sensorType = sensorType;
		this.provider = provider;
		this.startTrigger = startTrigger;
		// Both levels start at INVALID, so hasChanged stays false until a reading with a different
		// accuracy arrives.
		this.state = new SensorState(Accuracy.INVALID, Accuracy.INVALID);
	}
	
	public void setListener(SensorListener listener)
	{
		this.listener = listener;
	}
 
	/**
	 * Starts this sensor.
	 */
	public abstract void start();
	
	/**
	 * Stops this sensor.
	 */
	public abstract void stop();

	@SuppressWarnings("rawtypes")
	public void onActiveChanged(boolean override)
	{
		// The override flag is ignored; any call simply starts the sensor.
		this.start();
	}
	
	/**
	 * 
	 * @return true, if the sensor is running (e.g. {@link #start()} has been called before)
	 */
	public boolean isRunning()	{ return this.running; }
	
	protected void updateState(Accuracy accuracy, float value)
	{
		this.state.setCurrent(accuracy);
		this.state.setValue(value);
		
		// For example, with previous INVALID, a reading at EXCELLENT notifies the listener.
		// Because previous never changes here, every later EXCELLENT reading notifies it again,
		// while an INVALID reading does not.
		if(state.hasChanged() && listener != null)
		{
			listener.onSensorValueReceived(this);
		}
	}
	
	public SensorProvider getProvider()
	{
		return provider;
	}
	
	public SensorType getSensorType()
	{
		return sensorType;
	}
	
	/**
	 * 
	 * @return	the start trigger of this sensor
	 */
	public StartTrigger getStartTrigger()
	{
		return startTrigger;
	}
	
	/**
	 * 
	 * @return	true, if the sensor is available on target device, otherwise false
	 */
	public boolean isAvailable() { return true; }
	
	public SensorState getState() { return this.state; }
	
	public boolean isDelayed() { return false; }
	
	public boolean needsCalibration() { return false; }

	public abstract List<Integer> getSupportedIntervals();
	
	public Runnable getRunnable() { return null; }

	public abstract int getAutoReconnectInterval();

	public boolean requiresPermission() { return false; }
	
	public boolean isLocationDependent() { return false; }
	
	/**
	 * Gets the accuracy level for the accuracy value of a received sensor event in meters.<br>
	 * If null, the accuracy is invalid.
	 * @param value accuracy of a received sensor event
	 * @return accuracy level of a received sensor event
	 */
	public SensorState.Accuracy accuracyOf(Float value)
	{
		// Boundaries traced: null gives INVALID, 30 gives EXCELLENT, 30.5 gives MODERATE, and 150
		// gives INVALID. Negative values also count as EXCELLENT, and NaN fails both comparisons
		// and gives INVALID. GOOD and POOR are never returned.
		if(value == null)
			return Accuracy.INVALID;
		else if(value <= 30f)
			return Accuracy.EXCELLENT;
		else if (value > 30f && value <= 100f)
			return Accuracy.MODERATE;
		
		return SensorState.Accuracy.INVALID;
	}
	
	/**
	 * Gets the maximum age which is accepted by this sensor.
	 * @return maximum age which is accepted by this sensor.
	 */
	public abstract int getMaxAge();
	
	/**
	 * Like getMaxAge and getSupportedIntervals, this is left to each concrete sensor, since the
	 * base class holds no such setting.
	 */
	public abstract int getBatchSize();
}
