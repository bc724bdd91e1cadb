package com.dradatro.android.pedometer.events.system;

import com.dradatro.android.common.util.event.PrioritizedEvent;

/**
 * signals that the screen was turned on
 */
public class ScreenTurnedOnEvent extends PrioritizedEvent {
    /**
     * Priority 2, matching the screen-off event.
     */
    public ScreenTurnedOnEvent() {
        super(2);
    }
}
