package com.dradatro.android.sensor;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.event.EventManager;
import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.data.SensorData;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.sensor.SensorAvailableEvent;
import com.dradatro.android.events.sensor.SensorEvent;
import com.dradatro.android.sensor.BaseSensor.SensorProvider;
import com.dradatro.android.sensor.BaseSensor.SensorState.Accuracy;
import com.dradatro.android.sensor.BaseSensor.SensorType;

import gueei.binding.IObservable;
import gueei.binding.Observable;
import gueei.binding.Observer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Performs different actions based on the received sensor events of one sensor type, so some state is kept here.
 * 
 */
public abstract class SensorEventHandler<T extends SensorEvent<F>, V extends ProcessedSensorEvent, F extends SensorData> extends Observable<V> implements Observer
{
	/**the sensor type, see {@link SensorType}*/
	private SensorType sensorType;
	
	/**the sensor timeout of the current best provider*/
	protected int timeout;
	
	/**the time stamp of the sensor event delivered "just now"*/
	protected long lastTimestamp;
	
	/**the sensor provider currently set as primary provider*/
	protected SensorProvider bestProvider;
	
	/**the active state*/
	protected boolean active;
	
	/**passed to the processors when resetting*/
	protected boolean forceSend;
	
	protected boolean running;
	
	/**the provider and timeout first set through updateProvider; resetSource returns to them*/
	private SensorProvider defaultProvider;
	private int defaultTimeout = Integer.MAX_VALUE;
	
	protected final String logTag = ApplicationStatus.getInstance().getProjectConfiguration().getApplicationLogTag();
	
	private final List<SensorDataProcessor<F>> processors;

	/**
	 * 
	 * @param sensorType sensorType, see {@link SensorType}
	 * @param clazz the class responsible for the creating of the {@link SensorEvent} of this sensor type
	 */
	public SensorEventHandler(SensorType sensorType, Class<V> clazz)
	{
		super(clazz);
		
		processors = new ArrayList<SensorDataProcessor<F>>();
		
		this.sensorType = sensorType;
		this.lastTimestamp = 0l;
		// Until updateProvider sets a timeout, MAX_VALUE keeps isTimedOut false for any current
		// timestamp up to 2,147,483,647.
		this.timeout = Integer.MAX_VALUE;
		this.forceSend = false;
	}
	
	/**
	 * Hook for subclasses; does nothing by default.
	 */
	public void onStart() {}

	/**
	 * Adds a {@link SensorDataProcessor} to this sensor handler.<br />
	 * A processor can be used for example to round data from sensors which are have more precise data than needed by the application.
	 * 
	 * @param processor	a sensor processor
	 */
	public void addProcessor(SensorDataProcessor<F> processor)
	{
		// Processors run in the order added, each receiving the previous one's output.
		processors.add(processor);
	}
	
	/**
	 * Lets all processors working on the sensor data. It is synchronized with the reset method.
	 * @param data the data
	 * @return the processed data
	 */
	public F process(F data)
	{
		// Same monitor as reset(), so a processor is never reconfigured while it is filtering.
		synchronized (this)
		{
			for(SensorDataProcessor<F> processor : processors)
				data = processor.filter(data);
		}
		
		return data;
	}
	
	/**
	 * NOTE:	If the sensor provider is a "primary" location provider, like GPS in contrast to "secondary" wifi or cell positioning, 
	 * 			you <b>HAVE TO</b> synchronize this method with the reset method
	 * 
	 * @param event the {@link SensorEvent} to be handled
	 * @param type a given sensor type
	 * @param provider a given sensor provider
	 */
	public synchronized void handleEvent(T event, SensorProvider provider, SensorType type)
	{
		//check for null
		if(event != null && (event.isBulkEvent() || event.getSensorData() != null)
				&& (!event.isBulkEvent() || event.getBulkSensorData() != null))
		{
			//check provider code
			if(bestProvider == null || (provider != bestProvider && provider.getCode() > bestProvider.getCode()))
			{
				// Reached when no best provider is set yet, or a different provider with a higher
				// code reports. Such events are only announced, never processed. A null provider
				// throws here once bestProvider is set.
				EventManager.getInstance().fire(new SensorAvailableEvent(provider, type));
				Logger2.info(this.logTag, "new " + type + " sensor available: " + provider);
			}
			else
			{
				//get the valid senor data
				//is a bulk event?
				if(event.isBulkEvent()) 
				{
					List<F> newData = event.getBulkSensorData();
					List<F> validData = new ArrayList<F>();
					
					// Sorts the event's own list in place by F's natural order, so kept rows stay
					// in that order.
					Collections.sort(newData);
					
					for(F row : newData)
					{
						// Strictly newer only: with lastTimestamp 1000, rows 900, 1000 and 1200
						// leave just 1200.
						if(row.getTimestamp() > this.lastTimestamp)
							validData.add(row);
					}
					
					//nothing new here
					if(validData.isEmpty())
						return;
					
					// processEvent sees only the new rows.
					event.setBulkSensorData(validData);
				}
				//else single event
				else
				{
					//nothing new here
					if(event.getSensorData().getTimestamp() <= this.lastTimestamp)
						return;
				}
				
				long modTimestamp = processEvent(event, provider, type);
				// A negative return keeps the old bound; otherwise later events must be newer than
				// the returned timestamp.
				this.lastTimestamp = (modTimestamp > -1) ? modTimestamp : this.lastTimestamp;
			}
		}
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public void onPropertyChanged(IObservable<?> sensor, Collection<Object> oldValue)
	{
		BaseSensor b = (BaseSensor)sensor;
		// The cast to BaseSensor fails for any other observable. The cast to T is unchecked, so a
		// mismatched event type fails only where T is used.
		handleEvent((T)b.get(), b.getProvider(), b.getSensorType()); 
	}
	
	/**
	 * Processes the given event.
	 * @param event 
	 * @param provider 
	 * @param type 
	 * @return timestamp of the SensorEvent to be sent in the future
	 */
	protected abstract long processEvent(T event, SensorProvider provider, SensorType type);
	
	public BaseSensor.SensorProvider getBestProvider() { return bestProvider; }
	
	/**
	 * Updates the provider with which this handler has the best results.<br/>
	 * 
	 * NOTE [If the sensor provider is a "primary" location provider, like GPS in contrast to "secondary" wifi or cell positioning, 
	 * 			you <b>HAVE TO</b> synchronize this method with the reset method]
	 * 
	 * @param newProvider the sensor provider
	 * @param sensorTimeout the timeout of the given provider
	 */
	public synchronized void updateProvider(SensorProvider newProvider, Integer sensorTimeout)
	{
		if (this.defaultProvider == null)
		{
			this.defaultProvider = newProvider;
			this.defaultTimeout = sensorTimeout;
		}
		this.bestProvider = newProvider;
		// Unboxing throws NullPointerException if sensorTimeout is null.
		this.timeout = sensorTimeout;
	}
	
	/** 
	 * Reconfigures all processors and resets the timestamp of the last delivery.<br/>
	 * 
	 * NOTE: If the sensor provider is a "primary" location provider, like GPS in contrast to "secondary" wifi or cell positioning, 
	 * 		 you <b>HAVE TO</b> synchronize this method with the handleEvent method
	 */
	public synchronized void reset() 
	{
		for(SensorDataProcessor<F> processor : processors)
			processor.configure(forceSend, active);
		
		// Zero lets the next event with any positive timestamp through again.
		this.lastTimestamp = 0l;
	}
	
	public SensorType getSensorType() { return this.sensorType; }
	
	public void resetState(BaseSensor<?> b)
	{
		b.getState().setCurrent((Accuracy.UNKNOWN));
	}

	public abstract List<SensorProvider> getSupportedProviders();
	
	/**
	 * 
	 * @param currentTimestamp	the current time stamp
	 * @return	true, if the last delivery is older than the given time stamp minus the timeout, otherwise false
	 */
	public synchronized boolean isTimedOut(Long currentTimestamp)
	{
		Logger2.warn("timeout", "timestampOfLastDelivery: " + this.lastTimestamp + 
    			" reference value: " + currentTimestamp + 
    			" sensor timeout: " + this.timeout);
		
		// Computed in long: with current 5,000,000,000 and timeout 60,000, a last delivery before
		// 4,999,940,000 counts as timed out.
		return this.lastTimestamp < currentTimestamp - this.timeout;
	}
	
	public synchronized void restart()
	{
		this.reset();
		// Runs while holding this handler's monitor, so handleEvent and reset wait until
		// startListening returns.
		startListening();
	}
	
	public abstract void startListening();
	
	public abstract void stopListening();
	
	public synchronized long getLastTimestamp() { return this.lastTimestamp; }
	
	public SensorProvider getCurrentSourceType() { return this.bestProvider; }
	
	/** Ascending rank: a higher index is a better source. */
	public List<SensorProvider> getSourceTypesByPriority() { return getSupportedProviders(); }
	
	public void setSourceType(SensorProvider provider, int maxAge) { updateProvider(provider, maxAge); }
	
	/** Returns to the provider the factory set first, so events of that provider are processed. */
	public synchronized void resetSource()
	{
		this.bestProvider = this.defaultProvider;
		this.timeout = this.defaultTimeout;
	}
	
	/** Hooks called by SensorManager2; they do nothing by default. */
	public void resetIntervals() {}
	
	public void afterPropertiesSet() { onStart(); }
	
	public void onSensorTimeout(BaseSensor<?> sensor) {}
	
	public void onLocationUnavailable() {}
	
	public void onNoFallbackAvailable() {}
}
