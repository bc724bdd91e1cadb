// Replaces gueei android-binding (gueei.binding.collections.ObservableCollection): a list that
// tells its observers (bound list views) when its content changes.
package gueei.binding.collections;

import java.util.AbstractList;

import gueei.binding.IObservable;
import gueei.binding.Observable;
import gueei.binding.Observer;

public abstract class ObservableCollection<T> extends AbstractList<T> implements IObservable<Object> {
    private final Observable<Object> changes = new Observable<Object>(Object.class);

    public Object get() {
        return this;
    }

    public void subscribe(Observer o) {
        changes.subscribe(o);
    }

    public void unsubscribe(Observer o) {
        changes.unsubscribe(o);
    }

    protected void notifyCollectionChanged() {
        changes.set(this);
    }
}
