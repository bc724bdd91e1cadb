package com.dradatro.android.common.util.event;

import com.dradatro.android.common.util.MethodDescriptors;
import com.dradatro.android.common.util.event.filter.EventFilter;
import com.dradatro.android.common.util.logging.Logger2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The event manager is used to publish events for current or future observers.
 * Every observer is registered by the given target object, the type of event
 * the observer wants to observe and a optionally additional filter based upon
 * the {@link PrioritizedEvent} type.
 * <p>
 * Method based observers are looked up and invoked via reflection.
 */
public class EventManager
{
    /**
     * Keyed by the exact event class, because fire looks up event.getClass(). Observers registered
     * for a superclass of a fired event are not reached. Each inner map is a ConcurrentHashMap, so
     * entries can be removed through its key-set iterator while dispatching.
     */
    protected ConcurrentHashMap<Class<?>, Map<EventObserver, EventFilter>>                        observers;
    private final ThreadPoolExecutor                                                              executor;

    /**
     * Unbounded and shared by every instance. The executor therefore never starts more than its
     * two core threads and never rejects a task.
     */
    private static final LinkedBlockingQueue<java.lang.Runnable>                                  queue         = new LinkedBlockingQueue<java.lang.Runnable>();

    private static final ThreadFactory                                                            threadFactory = new ThreadFactory()
                                                                                                                {
                                                                                                                    // Numbers threads from 1, giving names "EventManager
                                                                                                                    // #1", "EventManager #2".
                                                                                                                    private final AtomicInteger threadCounter = new AtomicInteger(1);

                                                                                                                    @Override
                                                                                                                    public Thread newThread(
                                                                                                                            Runnable r)
                                                                                                                    {
                                                                                                                        return new Thread(
                                                                                                                                r,
                                                                                                                                "EventManager #"
                                                                                                                                        + threadCounter
                                                                                                                                                .getAndIncrement());
                                                                                                                    }
                                                                                                                };

    /**
     * Holdes the EventManager singleton instance.
     */
    private static EventManager                                                                   instance;

    private EventManager()
    {
        this.observers = new ConcurrentHashMap<Class<?>, Map<EventObserver, EventFilter>>();

        // Core and maximum size are both 2. With the unbounded queue, extra tasks wait rather than
        // add threads. The 10 second keep-alive only applies above core size, so it has no effect
        // here.
        this.executor = new ThreadPoolExecutor(2, 2, 10, TimeUnit.SECONDS, queue, threadFactory);
    }

    /**
     * Gets the EventManager singleton instance.
     * 
     * @return The EventManager instance
     */
    public static EventManager getInstance()
    {
        if (instance == null)
            instance = new EventManager();
        return instance;
    }

    /**
     * Register a new {@link EventObserver} to the eventing system.
     * 
     * @param eventType
     *            The class type of the subclass of {@link PrioritizedEvent} to
     *            observe on
     * @param observer
     *            The observer instance
     * @param eventFilter
     *            Optional filter that is used to invoke
     *            {@link EventObserver#onEvent(PrioritizedEvent)} . Keep this
     *            filter null to invoke on all events of the selected
     *            eventType
     */
    public <T extends PrioritizedEvent> void registerObserver(Class<T> eventType, EventObserver<T> observer,
            EventFilter<T> eventFilter)
    {
        // The per-type map is created on the first registration for that event type.
        Map<EventObserver, EventFilter> observers = this.observers.get(eventType);
        if (observers == null)
        {
            observers = new ConcurrentHashMap<EventObserver, EventFilter>();
            this.observers.put(eventType, observers);
        }
        // A null filter is replaced by one that accepts every event and never removes itself.
        // Entries added here therefore always carry a filter.
        if (eventFilter == null)
        {
            eventFilter = new EventFilter<T>()
            {
                @Override
                public boolean isRelevantEvent(T event)
                {
                    return true;
                }

                @Override
                public boolean isOneTimeEvent()
                {
                    return false;
                }
            };
        }
        // The observer is the map key. Registering an equal observer again replaces its filter and
        // adds no second entry.
        observers.put(observer, eventFilter);
    }

    /**
     * The corresponding method lookup strategy.
     */
    public static enum MethodLookup
    {
        /**
         * Looks up the observing method declared in the class of the target object
         * with the according {@link PrioritizedEvent} sub-class as parameter.
         */
        NORMAL,

        /**
         * Looks up the observing method declared in the class of the target object
         * with the generic {@link PrioritizedEvent} as parameter.
         */
        NORMAL_GENERIC,

        /**
         * Looks up the observing method declared within the super class of the target object
         * with the {@link PrioritizedEvent} sub-class that is introduced as the eventType as parameter.
         */
        SUPERCLASS,

        /**
         * This lookup gets as well the superclass method but ask for the generic {@link PrioritizedEvent}
         * class as the argument, to also be able to observe all the other events.
         */
        SUPERCLASS_GENERIC,

        /**
         * This searches for the given method name in the context of the superclass of the registered
         * object that takes the superclass of the eventType as the parameter.
         */
        SUPERCLASS_EVENT_SUPERCLASS,

        /**
         * Searches for the given method name in the superclass of the superclass of the
         * provided target object, taking the eventType as parameter.
         */
        SUPERCLASS_SUPERCLASS,
    }

    /**
     * Simple method object to keep the observer information.
     * 
     * @see EventObserver
     */
    public static class MethodObserver<T extends PrioritizedEvent> implements EventObserver<T>
    {
        protected Object target;
        protected Method method;
        /**
         * Name plus descriptor, so overloaded methods of the same name give different keys.
         */
        protected String key;

        /**
         * Saves the references and builds the key used for equality and hashing.
         * 
         * @param target
         *            The object to invoke the method on
         * @param method
         *            The observing method
         */
        public MethodObserver(Object target, Method method)
        {
            this.target = target;
            this.method = method;
            this.key = method.getName() + ":" + MethodDescriptors.describeMethod(method);
            // Lets private or otherwise inaccessible handler methods be invoked.
            method.setAccessible(true);
        }

        /**
         * Invokes the observing method on the target object. Logs an error if the
         * target is null.
         */
        @Override
        public void onEvent(T event)
        {
            // Serialises calls on this observer. The two executor threads never run the same
            // observer's method at the same time.
            synchronized (this)
            {
                try
                {
                    if (this.target != null)
                        this.method.invoke(target, new Object[]
                        { event });
                    else
                        Logger2.error("EventManager",
                                "trying to observe event " + this.method.getName()
                                        + " on disposed context, consider explicitly calling EventManager.unregisterObserver");
                }
                catch (InvocationTargetException e)
                {
                    // Exceptions thrown by the handler are logged and swallowed, so the remaining
                    // observers in a fire loop still run.
                    Logger2.error("EventManager", "Exception in OnEvent", e);
                }
                catch (IllegalAccessException e)
                {
                    // Access failures are rethrown unchecked and are not logged.
                    throw new RuntimeException(e);
                }
            }
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;

            MethodObserver that = (MethodObserver) o;

            // Equal key and equal target make two observers the same map key. Registering the same
            // method for the same target again replaces the earlier entry.
            if (key != null ? !key.equals(that.key) : that.key != null)
                return false;
            if (target != null ? !target.equals(that.target) : that.target != null)
                return false;

            return true;
        }

        @Override
        public int hashCode()
        {
            int result = key != null ? key.hashCode() : 0;
            // Combines the same two fields as equals, keeping hashCode consistent with it.
            result = 31 * result + (target != null ? target.hashCode() : 0);
            return result;
        }
    }

    /**
     * Registers the selected method within the target to be invoked if a matching {@link PrioritizedEvent} was fired.
     * 
     * @param target
     *            The object (context) to register the method of and to invoke
     *            the method on
     * @param methodName
     *            The name of the method to register
     * @param eventType
     *            The class type of the subclass of {@link PrioritizedEvent} to
     *            observe on
     * @param eventFilter
     *            An additional filter that is used to invoke the method
     * @param methodLookupStrategy
     *            The strategy according to the method lookup behaviour, see {@link MethodLookup}.
     */
    public <T extends PrioritizedEvent> void registerMethod(Object target, String methodName, Class<T> eventType,
            EventFilter<T> eventFilter, MethodLookup methodLookupStrategy)
    {
        Method method;

        // target must be non-null. A null target throws here, outside the try, so the exception is
        // not wrapped.
        Class<?> cls = target.getClass();
        try
        {
            switch (methodLookupStrategy)
            {
                // Unknown strategies fall through to NORMAL. A null strategy throws on the switch,
                // and the catch below wraps that exception.
                default:
                case NORMAL:
                    // getDeclaredMethod only finds methods declared on that exact class with that
                    // exact parameter type. Inherited handlers need one of the SUPERCLASS
                    // variants.
                    method = cls.getDeclaredMethod(methodName, new Class[]
                    { eventType });
                    break;
                case NORMAL_GENERIC:
                    method = cls.getDeclaredMethod(methodName, new Class[]
                    { PrioritizedEvent.class });
                    break;
                case SUPERCLASS:
                    method = cls.getSuperclass().getDeclaredMethod(methodName, new Class[]
                    { eventType });
                    break;
                case SUPERCLASS_GENERIC:
                    method = cls.getSuperclass().getDeclaredMethod(methodName, new Class[]
                    { PrioritizedEvent.class });
                    break;
                case SUPERCLASS_EVENT_SUPERCLASS:
                    method = cls.getSuperclass().getDeclaredMethod(methodName, new Class[]
                    { eventType.getSuperclass() });
                    break;
                case SUPERCLASS_SUPERCLASS:
                    method = cls.getSuperclass().getSuperclass().getDeclaredMethod(methodName, new Class[]
                    { eventType });
                    break;
            }

            this.registerObserver(eventType, new MethodObserver<T>(target, method), eventFilter);
        }
        catch (Exception e)
        {
            // Wrap lookup and registration failures in an unchecked exception.
            throw new RuntimeException("Message handler method does not exist!", e);
        }
    }

    /**
     * Registers the selected method within the target to be invoked if a matching {@link PrioritizedEvent} was fired.
     * 
     * @param target
     *            The object (context) to register the method of and to invoke
     *            the method on
     * @param methodName
     *            The name of the method to register
     * @param eventType
     *            The class type of the subclass of {@link PrioritizedEvent} to
     *            observe on
     * @param methodLookupStrategy
     *            The strategy according to the method lookup behaviour, see {@link MethodLookup}.
     */
    public <T extends PrioritizedEvent> void registerMethod(Object target, String methodName, Class<T> eventType,
            final MethodLookup methodLookupStrategy)
    {
        this.registerMethod(target, methodName, eventType, null, methodLookupStrategy);
    }

    /**
     * Registers the selected method within the target to be invoked if a matching {@link PrioritizedEvent} was fired.
     * 
     * @param target
     *            The object (context) to register the method of and to invoke
     *            the method on
     * @param methodName
     *            The name of the method to register
     * @param eventType
     *            The class type of the subclass of {@link PrioritizedEvent} to
     *            observe on
     */
    public <T extends PrioritizedEvent> void registerMethod(Object target, String methodName, Class<T> eventType)
    {
        this.registerMethod(target, methodName, eventType, null, MethodLookup.NORMAL);
    }

    /**
     * Removes all {@link MethodObserver} registered with the target and the
     * specified {@link PrioritizedEvent} type. Nothing will happen if no such
     * entry was found.
     * 
     * @param target
     *            Use the instance the observer was registered with
     * @param eventType
     *            The event type the observer should be unregistered for
     */
    public <T> void unregisterObserver(Object target, Class<T> eventType)
    {
        // Only MethodObserver entries are matched. Observers registered directly through
        // registerObserver stay registered.
        Map<EventObserver, EventFilter> observers = this.observers.get(eventType);
        if (observers == null)
            return;
        Set<EventObserver> eventObservers = observers.keySet();
        if (eventObservers == null)
            return;
        Iterator<EventObserver> iterator = eventObservers.iterator();
        while (iterator.hasNext())
        {
            EventObserver observer = iterator.next();
            if (observer instanceof MethodObserver)
            {
                // Matched with target.equals, so target must be non-null once a MethodObserver is
                // present.
                if (target.equals(((MethodObserver) observer).target))
                    iterator.remove();
            }
        }
    }

    /**
     * Fires the {@link PrioritizedEvent} as event to all observers registered
     * for the exact class of the event. Will be synchronous on the calling thread!
     * 
     * @param event
     *            The event to fire
     */
    public void fire(PrioritizedEvent event)
    {
        // Only observers of the exact runtime class are notified. A null event throws here.
        Map<EventObserver, EventFilter> listeners = this.observers.get(event.getClass());
        if (listeners == null)
            return;
        Iterator<EventObserver> iterator = listeners.keySet().iterator();
        while (iterator.hasNext())
        {
            EventObserver observer = iterator.next();
            // Null only when the entry was removed after the iterator returned it. Such an
            // observer is still invoked once.
            EventFilter eventFilter = listeners.get(observer);
            if (eventFilter == null || eventFilter.isRelevantEvent(event))
            {
                // Invoked before the one-time check. A one-time observer gets the first relevant
                // event and is then removed. Events its filter rejects do not use it up.
                observer.onEvent(event);
                if (eventFilter != null)
                {
                    if (eventFilter.isOneTimeEvent())
                        iterator.remove();
                }
            }
        }
    }

    /**
     * Fires the {@link PrioritizedEvent} as event to all observers registered
     * for the exact class of the event. Will be asynchronous within an executor
     * with two threads!
     * 
     * @param event
     *            The event to fire
     */
    public void fireAsync(PrioritizedEvent event)
    {
        Map<EventObserver, EventFilter> listeners = this.observers.get(event.getClass());
        if (listeners == null)
            return;
        Iterator<EventObserver> iterator = listeners.keySet().iterator();
        while (iterator.hasNext())
        {
            final EventObserver observer = iterator.next();
            EventFilter eventFilter = listeners.get(observer);
            if (eventFilter == null || eventFilter.isRelevantEvent(event))
            {
                // The filter runs on the calling thread and onEvent on a pool thread. With two
                // threads, handlers may run in any order and concurrently with each other.
                executor.execute(new java.lang.Runnable()
                {

                    @Override
                    public void run()
                    {
                        observer.onEvent(event);
                    }
                });
                // A one-time entry is removed as soon as its task is queued, possibly before the
                // handler has run.
                if (eventFilter != null)
                {
                    if (eventFilter.isOneTimeEvent())
                        iterator.remove();
                }
            }
        }
    }
}
