/*
 * Event filter that keeps only the processed sensor events whose isImportantValue equals the flag
 * given at construction.
 */
package com.dradatro.android.pedometer.events.filter;

import com.dradatro.android.common.util.event.filter.EventFilter;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;

/**
 * Passes the sensor events whose important flag equals the given one.
 */
@SuppressWarnings("rawtypes")
public class ImportantValueFilter implements EventFilter<ProcessedSensorEvent> {
	/**
	 * Set once at construction, so a given filter always selects the same kind of event.
	 */
	private final boolean important;

	public ImportantValueFilter(boolean important) {
		this.important = important;
	}

	@Override
	public boolean isRelevantEvent(ProcessedSensorEvent event) {
		return event.isImportantValue() == important;
	}

	@Override
	public boolean isOneTimeEvent() {
		return false;
	}
}
