package com.dradatro.android.sensor;

import com.dradatro.android.events.sensor.SensorEvent;

import gueei.binding.Observable;
import gueei.binding.Observer;

/**
 * A dependent sensor that can be used like every "normal" {@link BaseSensor}.<br />
 * You just implement the {@link #onPropertyChanged(gueei.binding.IObservable, java.util.Collection)} method and can forget the rest.
 * 
 */
public abstract class DependentSensor<T extends SensorEvent, Dependent extends SensorEvent> extends BaseSensor<T> implements Observer
{
	/**the dependent sensor observed by this sensor*/
	private Observable<Dependent> dependency;

	/**
	 * Creates a new dependent sensor
	 * @param sensorType		see {@link SensorType}
	 * @param provider			see {@link SensorProvider}
	 * @param startTrigger		see {@link StartTrigger}
	 * @param clazz				the class responsible for the creation of this sensor's {@link SensorEvent}
	 * @param dependency		the {@link Observable} to be observed by this sensor
	 */
	public DependentSensor(SensorType sensorType, SensorProvider provider, StartTrigger startTrigger, Class<T> clazz, 
			Observable<Dependent> dependency)
	{
		super(sensorType, provider, startTrigger, clazz);
		// The dependency must not be null: start() and stop() both use it without a check.
		this.dependency = dependency;
	}

	/**
	 * Sets this sensor as observer of its dependent sensor, e.g. a parent sensor, and sets the running flag
	 */
	@Override
	public void start()
	{
		// This sensor receives the dependency's changes through onPropertyChanged; running is set
		// only after subscribe returns.
		dependency.subscribe(this);
		running = true;
	}

	/**
	 * Stops this sensor as observer of its dependent sensor, e.g. a parent sensor, and resets the running flag
	 */
	@Override
	public void stop()
	{
		// Mirrors start(): unsubscribe first, then clear running.
		dependency.unsubscribe(this);
		running = false;
	}
}
