/*
 * Event with no payload that is created with priority 1.
 */
package com.dradatro.android.common.util.event;

public class NormalEvent extends PrioritizedEvent
{
    public NormalEvent()
    {
        super(1);
    }
}
