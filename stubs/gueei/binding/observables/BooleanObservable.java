// Replaces gueei android-binding (gueei.binding.observables.BooleanObservable).
package gueei.binding.observables;

import gueei.binding.Observable;

public class BooleanObservable extends Observable<Boolean> {
    public BooleanObservable(boolean value) {
        super(Boolean.class, value);
    }
}
