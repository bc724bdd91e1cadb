/*
 * Payload-free event, identified only by its class, built with value 2 like the pause event.
 */
package com.dradatro.android.pedometer.events.system;

import com.dradatro.android.common.util.event.PrioritizedEvent;

public class ResumeSessionEvent extends PrioritizedEvent {

    public ResumeSessionEvent() {
        super(2);
    }

}
