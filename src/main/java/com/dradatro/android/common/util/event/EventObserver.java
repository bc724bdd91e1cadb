package com.dradatro.android.common.util.event;

/**
 * Generics based interface to work as listeners (aka observers) on subclasses of
 * {@link PrioritizedEvent}.
 * 
 * @param <T>
 *            {@link PrioritizedEvent} subclass event type to observe
 */
public interface EventObserver<T extends PrioritizedEvent>
{
    /**
     * The listener / observing method to implement.
     * 
     * @param event
     *            The prioritized event or an up cast.
     */
    public void onEvent(T event);
}
