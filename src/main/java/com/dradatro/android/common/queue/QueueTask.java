/*
 * Unit of work for TaskQueue, which waits getDelay() milliseconds, then calls run with a Ticket to
 * advance.
 */
package com.dradatro.android.common.queue;

public abstract class QueueTask {
    protected long delay = 0;

    public long getDelay() {
        return delay;
    }

    public boolean isRepeating() {
        return false;
    }
    public abstract void run(TaskQueue.Ticket ticket);

    public abstract void cancel();

    public String describe() {
        return getClass().toString();
    }
}
