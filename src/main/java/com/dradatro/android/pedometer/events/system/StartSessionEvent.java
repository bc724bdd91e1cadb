package com.dradatro.android.pedometer.events.system;

import com.dradatro.android.common.util.event.PrioritizedEvent;

/**
 * a event to trigger to start a new session
 */
public class StartSessionEvent extends PrioritizedEvent {
    /**
     * whether the elapsed time should be used as run time
     */
    private boolean useTimeAsRunTime;

    private int sportTypeId;

    /**
     * Only set through setRestoreSession; false unless the sender sets it.
     */
    private boolean isRestoreSession;


    /**
     * creates a new start session event
     */
    public StartSessionEvent() {
        // Priority 2; the sport type stays 0 unless the other constructor is used.
        super( 2 );
    }

    /**
     * Chains to the default constructor so this event also gets priority 2.
     */
    public StartSessionEvent( int sportTypeId ) {
        this();
        this.sportTypeId = sportTypeId;
    }


    public void setRestoreSession( boolean isRestoreSession ) {
        this.isRestoreSession = isRestoreSession;
    }

    public boolean isRestoreSession() {
        return isRestoreSession;
    }


    /**
     * tells the receiver if the elapsed time should be used as run time
     * @return true if the time should be used as run time
     */
    public boolean useTimeAsRunTime() {
        return this.useTimeAsRunTime;
    }

    /**
     * see useTimeAsRunTime
     * @param useTimeAsRunTime true if the time should be used as run time
     */
    public void setUseTimeAsRunTime( boolean useTimeAsRunTime ) {
        this.useTimeAsRunTime = useTimeAsRunTime;
    }


    public int getSportTypeId() {
        return sportTypeId;
    }
}
