package com.dradatro.android.common.util.event.filter;

import com.dradatro.android.common.util.event.PrioritizedEvent;

/**
 * Interface to work as filters on EventManager relevant {@link PrioritizedEvent}s.
 * <p>
 * Every filter that implements this interface and gets applied to a
 * registered {@link com.dradatro.android.common.util.event.EventObserver} will
 * narrow on the fired {@link PrioritizedEvent}.
 * 
 * @param <T>
 *            The {@link PrioritizedEvent} this filter is related to
 */
public interface EventFilter<T extends PrioritizedEvent>
{
    /**
     * This method is called by the EventManager to determine if this is relevant
     * 
     * @param event
     *            is the current event that was fired
     * @return true if the {@link com.dradatro.android.common.util.event.EventObserver} should be fired
     */
    public boolean isRelevantEvent(T event);

    /**
     * This is called by the EventManager to determine if the observation shall be removed from
     * the observers subset.
     * 
     * @return true if the filter should only be used for one event and false otherwise
     */
    public boolean isOneTimeEvent();
}
