// Replaces gueei android-binding (gueei.binding.DependentObservable): a value calculated from its
// dependents, recomputed lazily on get() after one of them changed (always, if it has none).
package gueei.binding;

import java.util.Collection;

public abstract class DependentObservable<T> extends Observable<T> implements Observer {
    protected IObservable<?>[] mDependents;
    private volatile boolean dirty = true;

    public DependentObservable(Class<T> type, IObservable<?>... dependents) {
        super(type);
        mDependents = dependents;
        for (IObservable<?> d : dependents) {
            d.subscribe(this);
        }
    }

    public abstract T calculateValue(Object... args) throws Exception;

    void markDirty() {
        dirty = true;
        dirtyDependents();
    }

    @Override
    public void onPropertyChanged(IObservable<?> prop, Collection<Object> initiators) {
        dirty = true;
        notifyChanged();
    }

    @Override
    public T get() {
        if (dirty || mDependents.length == 0) {
            Object[] args = new Object[mDependents.length];
            for (int i = 0; i < args.length; i++) {
                args[i] = mDependents[i].get();
            }
            try {
                T value = calculateValue(args);
                dirty = false;
                super.doSetValue(value, null);
            } catch (Exception e) {
                BindingLog.exception("DependentObservable.calculateValue()", e);
            }
        }
        return super.get();
    }
}
