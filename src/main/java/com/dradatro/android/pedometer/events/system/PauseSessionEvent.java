/*
 * Payload-free event, told apart only by its class; constructed with value 2.
 */
package com.dradatro.android.pedometer.events.system;

import com.dradatro.android.common.util.event.PrioritizedEvent;

public class PauseSessionEvent extends PrioritizedEvent {

    public PauseSessionEvent() {
        super( 2 );
    }

}
