/*
 * Event carrying one mutable flag, isDiscardSession, which is set at construction and can be
 * changed later through the setter; it passes 1 to PrioritizedEvent, where pause and resume pass
 * 2.
 */
package com.dradatro.android.pedometer.events.system;

import com.dradatro.android.common.util.event.PrioritizedEvent;

public class SaveSessionEvent extends PrioritizedEvent {

    private boolean isDiscardSession;


    public SaveSessionEvent( boolean isDiscardSession ) {
        super( 1 );

        this.isDiscardSession = isDiscardSession;
    }

    public boolean isDiscardSession() {
        return isDiscardSession;
    }

    public void setDiscardSession( boolean isDiscardSession ) {
        this.isDiscardSession = isDiscardSession;
    }
}
