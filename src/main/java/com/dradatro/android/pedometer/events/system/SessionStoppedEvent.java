package com.dradatro.android.pedometer.events.system;

import com.dradatro.android.common.util.event.PrioritizedEvent;

/**
 * signals that a session was stopped
 */
public class SessionStoppedEvent extends PrioritizedEvent {

    /**
     * Both values are fixed at construction; there are no setters.
     */
    private int internalSessionId;
    private boolean discardSession;


    /**
     * creates a new instance with the given internal session id
     * @param internalSessionId the internal session id
     * @param discardSession true if the session was discarded
     */
    public SessionStoppedEvent( int internalSessionId, boolean discardSession ) {
        // Priority 1, the same as SessionStartedEvent and SaveSessionEvent, while StopSessionEvent
        // uses 2.
        super( 1 );
        this.internalSessionId = internalSessionId;
        this.discardSession = discardSession;
    }

    /**
     * get the internal session id
     * @return the internal session id
     */
    public int getInternalSessionId() {
        return internalSessionId;
    }

    /**
     * was the session discarded?
     * @return true if the session was discarded, false otherwise
     */
    public boolean isDiscardSession() {
        return discardSession;
    }
}
