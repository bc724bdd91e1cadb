package com.dradatro.android.common.behaviour2.rules;

import android.support.v4.util.LongSparseArray;

import com.dradatro.android.common.behaviour.Behaviour;
import com.dradatro.android.common.behaviour2.handler.Refreshable;

import java.util.ArrayList;
import java.util.List;

/**
 * A rule checked against one target behaviour and all behaviours keyed by id; apply() then acts on
 * the refreshable target.
 */
public abstract class BehaviourRule
{

    /**
     * Checks whether the rule is true or not.
     *
     * @param target The behaviour the rule targets
     * @param all    The behaviours to check against
     * @return Whether the rule matches or not
     */
    public abstract boolean matches(Behaviour target, LongSparseArray<Behaviour> all);

    /**
     * Applies the rule to the target.
     *
     * @param target The target the rule should be applied to
     */
    public abstract void apply(Refreshable target);

    public abstract Long getTargetId();

    /**
     * Default is a new empty list, so subclasses that don't override it report no event ids.
     */
    public List<Long> getEventIds()
    {
        return new ArrayList<>();
    }

    /**
     * Default timeout is zero.
     */
    public long getTimeout()
    {
        return 0;
    }
}
