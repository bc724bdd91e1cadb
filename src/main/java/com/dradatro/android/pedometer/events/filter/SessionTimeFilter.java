package com.dradatro.android.pedometer.events.filter;

import com.dradatro.android.common.util.event.filter.EventFilter;
import com.dradatro.android.events.sensor.SessionTimeEvent;

/**
 * Passes one session time event per interval: the first whose active duration is at least the
 * interval past the last one passed (or past 0).
 */
public class SessionTimeFilter implements EventFilter<SessionTimeEvent> {
	private final int interval;
	private long lastDuration;

	public SessionTimeFilter(int interval) {
		this.interval = interval;
	}

	@Override
	public boolean isRelevantEvent(SessionTimeEvent event) {
		if (event.getDuration() - lastDuration < interval)
			return false;
		lastDuration = event.getDuration();
		return true;
	}

	@Override
	public boolean isOneTimeEvent() {
		return false;
	}
}
