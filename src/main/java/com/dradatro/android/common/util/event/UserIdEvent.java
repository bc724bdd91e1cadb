/*
 * Event carrying a user id that cannot change; it is created with priority 1.
 */
package com.dradatro.android.common.util.event;

public class UserIdEvent extends PrioritizedEvent
{
    private final long userId;

    public UserIdEvent(final long userId)
    {
        super(1);
        this.userId = userId;
    }

    public long getUserId()
    {
        return userId;
    }
}
