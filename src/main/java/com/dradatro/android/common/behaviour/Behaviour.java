/*
 * Record of one behaviour: its id, how many times it happened and when it last happened.
 * BehaviourQueue loads one, calls incrementCount, stamps the wall-clock time and saves it back.
 */
package com.dradatro.android.common.behaviour;

public class Behaviour
{
    private long behaviourId, count, lastTime;

    public Behaviour(long id)
    {
        this.behaviourId = id;
    }

    public Behaviour()
    {
    }

    public long getBehaviourId()
    {
        return behaviourId;
    }

    public void setBehaviourId(long behaviourId)
    {
        this.behaviourId = behaviourId;
    }

    public long getCount()
    {
        return count;
    }

    public void setCount(long count)
    {
        this.count = count;
    }

    public long getLastTime()
    {
        return lastTime;
    }

    public void setLastTime(long lastTime)
    {
        this.lastTime = lastTime;
    }

    public void incrementCount()
    {
        this.count += 1;
    }
}
