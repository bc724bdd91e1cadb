package com.dradatro.android.events.sensor;

import com.dradatro.android.common.util.event.PrioritizedEvent;

/**
 * A tick of the session timer: the tick's time and the active duration of the session in ms.
 * Priority is 3.
 */
public class SessionTimeEvent extends PrioritizedEvent {
	private final long timestamp;
	private final long duration;

	public SessionTimeEvent(long timestamp, long duration) {
		super(3);
		this.timestamp = timestamp;
		this.duration = duration;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public long getDuration() {
		return duration;
	}
}
