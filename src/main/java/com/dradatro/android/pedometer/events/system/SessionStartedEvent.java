/*
 * Event carrying a sport type id that is fixed at construction and has no setter; it passes 1 to
 * PrioritizedEvent.
 */
package com.dradatro.android.pedometer.events.system;

import com.dradatro.android.common.util.event.PrioritizedEvent;

public class SessionStartedEvent extends PrioritizedEvent {

    int sportTypeId;

    public SessionStartedEvent(final int sportTypeId){
        super(1);
        this.sportTypeId = sportTypeId;
    }

    public int getSportTypeId() {
        return sportTypeId;
    }
}
