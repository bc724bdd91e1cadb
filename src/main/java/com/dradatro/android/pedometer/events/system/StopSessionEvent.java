package com.dradatro.android.pedometer.events.system;

import com.dradatro.android.common.util.event.PrioritizedEvent;

/**
 * a event to trigger to stop the current session
 */
public class StopSessionEvent extends PrioritizedEvent {

    /**
     * creates a new stop session event
     */
    public StopSessionEvent() {
        // Priority 2, the same as StartSessionEvent.
        super( 2 );
    }

}
