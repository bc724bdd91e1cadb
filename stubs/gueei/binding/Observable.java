// Replaces gueei android-binding (gueei.binding.Observable): holds a value; set() stores it and
// tells every subscriber synchronously. Subscribers are kept by strong reference.
package gueei.binding;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Observable<T> implements IObservable<T> {
    private final List<Observer> observers = new CopyOnWriteArrayList<Observer>();
    private final Class<T> type;
    private T value;

    public Observable(Class<T> type) {
        this.type = type;
    }

    public Observable(Class<T> type, T initValue) {
        this(type);
        value = initValue;
    }

    public T get() {
        return value;
    }

    public Class<T> getType() {
        return type;
    }

    public void set(T newValue) {
        doSetValue(newValue, new ArrayList<Object>());
        notifyChanged();
    }

    protected void doSetValue(T newValue, Collection<Object> initiators) {
        value = newValue;
    }

    /** Stores without telling observers; dependent observables still recompute on their next get(). */
    protected void setWithoutNotify(T newValue) {
        value = newValue;
        dirtyDependents();
    }

    void dirtyDependents() {
        for (Observer o : observers) {
            if (o instanceof DependentObservable) {
                ((DependentObservable<?>) o).markDirty();
            }
        }
    }

    public void subscribe(Observer o) {
        if (!observers.contains(o)) {
            observers.add(o);
        }
    }

    public void unsubscribe(Observer o) {
        observers.remove(o);
    }

    public void notifyChanged() {
        List<Object> initiators = new ArrayList<Object>();
        initiators.add(this);
        for (Observer o : observers) {
            o.onPropertyChanged(this, initiators);
        }
    }
}
