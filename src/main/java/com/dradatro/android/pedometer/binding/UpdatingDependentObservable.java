/*
 * Recomputes a DependentObservable on demand: update reads the current value of every dependency
 * in order, passes them to calculateValue, and stores the result through the notifying set when
 * the flag is true or through setWithoutNotify when it is false. An exception from calculateValue
 * is logged and nothing is stored.
 */
package com.dradatro.android.pedometer.binding;

import gueei.binding.BindingLog;
import gueei.binding.DependentObservable;
import gueei.binding.IObservable;

public abstract class UpdatingDependentObservable<T> extends DependentObservable<T> {

    public UpdatingDependentObservable(Class<T> type, IObservable<?>... dependsOn) {
        super(type, dependsOn);
    }

    public void update(boolean onlyIfChanged) {
        Object[] injected = new Object[mDependents.length];
        for (int i = 0; i < injected.length; i++) {
            injected[i] = mDependents[i].get();
        }
        T newValue;
        try {
            newValue = calculateValue(injected);
            if (onlyIfChanged) {
                set(newValue);
            } else {
                setWithoutNotify(newValue);
            }
        } catch (Exception e) {
            BindingLog.exception("FocusDependentObservable.CalculateValue()", e);
        }
    }
}
