/*
 * Base for rules that decide from stored behaviours whether to run, then run with a TaskQueue
 * ticket. canRun refuses in screenshot mode and otherwise asks the subclass's checkConditions.
 * getBehaviourIds names the behaviours a rule reads and is empty by default.
 */
package com.dradatro.android.common.behaviour;

import android.support.v4.util.LongSparseArray;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.queue.TaskQueue;

public abstract class BehaviourRule
{
    /**
     * Starts at 0 until a subclass sets it.
     */
    protected long lastUpdate = 0;

    public long getLastUpdate()
    {
        return lastUpdate;
    }

    public boolean canRun(LongSparseArray<Behaviour> behaviours)
    {
        if (ApplicationStatus.getInstance().getProjectConfiguration().isScreenshotMode())
        {
            return false;
        }
        else
        {
            return checkConditions(behaviours);
        }
    }

    protected abstract boolean checkConditions(LongSparseArray<Behaviour> behaviours);

    public Long[] getBehaviourIds()
    {
        return new Long[] {};
    }

    public abstract void execute(final TaskQueue.Ticket ticket);

    public abstract void reset();

    public boolean isForced()
    {
        return false;
    }
}
