package com.dradatro.android.common.util.event;

/**
 * Abstract class that describes the basic object type that is used within the
 * {@link EventManager} to be published (aka fired) to interested observers
 * (aka listeners).
 * <p>
 * Sub-classes may be used to pass additional information or payload with the
 * event.
 */
public abstract class PrioritizedEvent implements Comparable<PrioritizedEvent>
{
    /**
     * Boxed so the priority may be null; compareTo treats a null priority on this event as the
     * lower one.
     */
    private Integer priority;
    private Object  target;

    /**
     * Use this constructor to create a new prioritised event with the given priority.
     * 
     * @param priority
     *            This is the priority of the event.
     */
    public PrioritizedEvent(Integer priority)
    {
        this.priority = priority;
    }

    /**
     * Compares the priority of this prioritised event to another prioritised event.
     * <ul>
     * <li>negative for lower priority</li>
     * <li>0 for same priority</li>
     * <li>positive for higher priority</li>
     * </ul>
     * A null event counts as lower, and when this event has no priority it counts
     * as lower as well.
     * 
     * @return negative for lower priority, 0 for same priority, positive for higher priority
     */
    @Override
    public int compareTo(PrioritizedEvent otherEvent)
    {
        if (otherEvent == null)
        {
            // A null other event always ranks below this one, even when this event has no
            // priority.
            return 1;
        }
        else if (this.priority == null)
        {
            // Checked before the other event's priority is read, so a null priority here yields -1
            // whatever the other event holds.
            return -1;
        }
        else if (otherEvent.priority == null)
        {
            // The other event has no priority, so it counts as the lower one.
            return 1;
        }
        // Compares the values numerically, e.g. priority 1 against priority 3 gives a negative
        // result.
        return this.priority.compareTo(otherEvent.priority);
    }

    /**
     * Gets the priority of the prioritised event.
     * 
     * @return The priority of the event
     */
    public Integer getPriority()
    {
        return priority;
    }

    /**
     * Changes the priority of the prioritised event.
     * 
     * @param priority
     *            The new priority value
     */
    public void setPriority(Integer priority)
    {
        this.priority = priority;
    }

    public void setTarget(Object target)
    {
        this.target = target;
    }

    public Object getTarget()
    {
        return target;
    }
}
