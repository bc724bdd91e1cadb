package com.dradatro.android.pedometer.events.system;

import com.dradatro.android.common.util.event.PrioritizedEvent;

/**
 * signals that the screen was turned off
 */
public class ScreenTurnedOffEvent extends PrioritizedEvent {
    /**
     * Priority 2, the same as the session control events.
     */
    public ScreenTurnedOffEvent() {
        super(2);
    }
}
