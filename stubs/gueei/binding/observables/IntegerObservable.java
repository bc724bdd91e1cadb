// Replaces gueei android-binding (gueei.binding.observables.IntegerObservable).
package gueei.binding.observables;

import gueei.binding.Observable;

public class IntegerObservable extends Observable<Integer> {
    public IntegerObservable() {
        super(Integer.class);
    }

    public IntegerObservable(int value) {
        super(Integer.class, value);
    }
}
