package com.dradatro.android.pedometer.events.stepFrequency;

import com.dradatro.android.common.util.event.PrioritizedEvent;
import com.dradatro.android.pedometer.model.ZoneBounds;

/**
 * Signals that the step frequency moved into another zone. Priority is 3.
 */
public class StepFrequencyZoneChangedEvent extends PrioritizedEvent {
	private final ZoneBounds zoneBounds;

	public StepFrequencyZoneChangedEvent(ZoneBounds zoneBounds) {
		super(3);
		this.zoneBounds = zoneBounds;
	}

	public ZoneBounds getZoneBounds() {
		return zoneBounds;
	}
}
