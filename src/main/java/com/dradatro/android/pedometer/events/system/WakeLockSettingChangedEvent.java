/*
 * Payload-free event, identified only by its class, that passes the value 2 to PrioritizedEvent.
 */
package com.dradatro.android.pedometer.events.system;

import com.dradatro.android.common.util.event.PrioritizedEvent;

public class WakeLockSettingChangedEvent extends PrioritizedEvent {

    public WakeLockSettingChangedEvent(){
        super(2);
    }
}
