package com.dradatro.android.pedometer.events.stepFrequency;

import com.dradatro.android.common.util.event.PrioritizedEvent;
import com.dradatro.android.pedometer.model.ZoneBounds;

/**
 * Signals that the step frequency moved into another zone. Priority is 3. No handler reads the
 * zone bounds it is fired with.
 */
public class StepFrequencyZoneChangedEvent extends PrioritizedEvent {

	public StepFrequencyZoneChangedEvent(ZoneBounds zoneBounds) {
		super(3);
	}
}
