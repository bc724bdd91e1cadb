/*
 * Runs queued tasks one at a time on a Handler. Every add path inserts into the list and calls
 * dispatchNext, which starts work only when the queue is active and not busy. startNextTask
 * removes the head and posts its run after the task's delay. The queue stays busy until that
 * task's Ticket advances: ok starts the next task, and failure clears everything.
 */
package com.dradatro.android.common.queue;

import android.os.Handler;

import java.util.Collection;
import java.util.LinkedList;

public class TaskQueue extends LinkedList<QueueTask> {
    private boolean active;

    /**
     * True from dispatch until the queue runs dry or is cleared; while set, further dispatching is
     * blocked.
     */
    private boolean busy = false;

    private QueueTask currentTask = null;

    private final Handler handler;


    /**
     * The LinkedList add methods are overridden so that any insertion also triggers dispatching.
     */
    @Override
    public void add(int i, QueueTask queueTask) {
        insertAt(i, queueTask);
    }

    @Override
    public boolean add(QueueTask queueTask) {
        return enqueue(queueTask);
    }

    @Override
    public void addFirst(QueueTask queueTask) {
        enqueueFirst(queueTask);
    }

    @Override
    public void addLast(QueueTask queueTask) {
        enqueueLast(queueTask);
    }

    public TaskQueue(Handler h) {
        handler = h;
    }


    /**
     * Activating resumes anything already queued; deactivating only stops the next task from
     * starting.
     */
    public void setActive(boolean _active) {
        active = _active;

        if (active) {
            dispatchNext();
        }
    }
    public void insertAt(int at, QueueTask task) {
        super.add(at, task);

        dispatchNext();
    }


    public boolean addAll(int i, Collection<? extends QueueTask> queueTasks) {
        boolean ret = super.addAll(i, queueTasks);

        dispatchNext();

        return ret;
    }


    public synchronized boolean enqueue(QueueTask task) {
        Boolean ret = super.add(task);
        dispatchNext();
        return ret;
    }

    public synchronized boolean addAll(Collection<? extends QueueTask> queueTasks) {
        Boolean ret = super.addAll(queueTasks);

        dispatchNext();

        return ret;
    }


    public synchronized void enqueueFirst(QueueTask task) {
        super.addFirst(task);
        dispatchNext();
    }

    public synchronized void enqueueLast(QueueTask task) {
        super.addLast(task);
        dispatchNext();
    }


    public synchronized void dispatchNext() {
        if (!busy && active) {
            busy = true;
            startNextTask();
        }
    }


    /**
     * Drops queued tasks and pending posted runs, cancels the current task and resets busy, so a
     * later enqueue starts fresh.
     */
    @Override
    public synchronized void clear() {
        if (size() > 0) {
            if (currentTask != null) {
                currentTask.describe();
            }
        } else if (busy) {
        }
        super.clear();
        handler.removeCallbacksAndMessages(null);
        if (currentTask != null) {
            currentTask.cancel();
        }
        busy = false;
        currentTask = null;
    }


    /**
     * Example: with two tasks queued, the first is posted now, and the second waits until the
     * first ticket advances with ok true.
     */
    private synchronized void startNextTask() {
        if (size() > 0 && active) {
            currentTask = removeFirst();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    currentTask.run(new Ticket());
                }
            }, currentTask.getDelay());

        } else { // Queue is empty or inactive, and thus stops dispatching.
            busy = false;
            currentTask = null;

        }
    }

    public QueueTask getCurrentTask() {
        return currentTask;
    }

    public class Ticket {
        /**
         * Ensures one ticket can start at most one successor, even if advanced twice.
         */
        boolean started = false;
        public Ticket() {
        }

        public synchronized void advance(boolean ok) {
            if (ok) {
                if (!started) {
                    started = true;
                    startNextTask();

                }
            } else {
                clear();
            }
        }
    }

}
