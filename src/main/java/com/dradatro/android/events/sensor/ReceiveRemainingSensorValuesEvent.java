/*
 * Event with priority 3 and no payload; its type alone is the signal.
 */
package com.dradatro.android.events.sensor;

import com.dradatro.android.common.util.event.PrioritizedEvent;

public class ReceiveRemainingSensorValuesEvent extends PrioritizedEvent {
	public ReceiveRemainingSensorValuesEvent() {
		super(3);
	}
}
