/*
 * Runs reflective event handlers for one target object on one background thread. Handlers are
 * stored per event class as methods declared on the target that take that class, each with an
 * optional filter. addNewMessage queues an event and notifies the thread, and run wakes from wait,
 * polls one event and invokes every handler listed for that event's exact class. The queue check,
 * the wait and the notify all use this object's monitor. start2 launches the thread, and stop
 * clears the running flag and wakes it.
 */
package com.dradatro.android.pedometer.service;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import com.dradatro.android.common.util.event.PrioritizedEvent;
import com.dradatro.android.common.util.event.filter.EventFilter;
import com.dradatro.android.common.util.logging.Logger2;

public class EventDispatcher implements Runnable
{
	/**
	 * Lookup uses event.getClass(), so an event of a subclass finds only handlers registered for
	 * that exact subclass.
	 */
	private Map<Class<? extends PrioritizedEvent>, List<EventHandler<? extends PrioritizedEvent>>> handlers;
	private BlockingQueue<PrioritizedEvent> messageQueue;
	private Object target;
	private boolean running = false;
	private String threadName;
	
	public EventDispatcher(Object target, String threadName)
	{
		this.target = target;
		this.handlers = new HashMap<Class<? extends PrioritizedEvent>, List<EventHandler<? extends PrioritizedEvent>>>();
		this.messageQueue = new LinkedBlockingQueue<PrioritizedEvent>();
		this.threadName = threadName;
	}
	
	@SuppressWarnings("unchecked")
	public <T extends PrioritizedEvent> void addHandler(Class<T> eventClass, String name, EventFilter<T> filter)
	{
		try
		{
			if (!handlers.containsKey(eventClass))
				handlers.put(eventClass, new ArrayList<EventHandler<? extends PrioritizedEvent>>());
			// getDeclaredMethod sees only methods declared on the target's own class with exactly
			// one parameter of eventClass; if the lookup fails, the exception is rethrown
			// unchecked.
			handlers.get(eventClass).add(new EventHandler<T>(target.getClass().getDeclaredMethod(name, eventClass), filter, name));
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	
	@SuppressWarnings("unchecked")
	public <T extends PrioritizedEvent> void removeHandler(Class<T> eventClass, String name)
	{
		if (handlers.containsKey(eventClass))
		{
			try
			{
				// The singleton's contains calls EventHandler.equals(name), which matches by name.
				handlers.get(eventClass).removeAll(Collections.singleton(name));
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		}
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void handleNewMessage(PrioritizedEvent event)
	{
		try
		{
			// An event class with no handler list makes this loop throw, and the exception is
			// caught and logged below, so the event is dropped.
			for (EventHandler handler : handlers.get(event.getClass()))
			{
				handler.dispatch(event, target);
			}
		}
		catch (Exception e)
		{
			Logger2.error("dradatro.pedometer", "Error while handling new message in background event handler", e);
		}
	}

	public void start2()
	{
		running = true;
		new Thread(this, threadName).start();
	}
	
	public void stop()
	{
		synchronized (this)
		{
			running = false;
			this.notify();
		}
	}

	@Override
	public void run()
	{
		running = true;
		while (running)
		{	
			// The emptiness check and the wait hold the same monitor as addNewMessage, so a notify
			// cannot fall between them and be lost.
			synchronized (this)
			{
				if (messageQueue.isEmpty())
				{
					try
					{
						wait();
					}
					catch (InterruptedException e)
					{
	
					}
				}
			}

			// running is checked again because stop wakes the thread too; after stop, events still
			// queued are not handled.
			if (running && !messageQueue.isEmpty())
				try
				{					
					handleNewMessage(messageQueue.poll());
				}
				catch (Exception e)
				{
					running = false;
				}
		}
	}
	
	public void addNewMessage(PrioritizedEvent event)
	{
		synchronized (this)
		{
			messageQueue.add(event);
			this.notify();
		}
	}
	
	/**
	 * Pairs one reflective method with its filter, and keeps the name so that removeHandler can
	 * find it.
	 */
	public static class EventHandler<T extends PrioritizedEvent>
	{
		private Method method;
		private EventFilter<T> filter;
		private String name;
		
		public EventHandler(Method method, EventFilter<T> filter, String name)
		{
			this.method = method;
			this.filter = filter;
			this.name = name;
		}
		
		public void dispatch(T event, Object target) throws Exception
		{
			// A null filter lets every event through to the method.
			if (filter == null || filter.isRelevantEvent(event))
				method.invoke(target, event);
		}
		
		@Override
		public boolean equals(Object o)
		{
			String s = (String) o;
			return name.equals(s);
		}
	}
}
