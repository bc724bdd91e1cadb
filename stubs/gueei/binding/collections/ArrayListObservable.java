// Replaces gueei android-binding (gueei.binding.collections.ArrayListObservable): a list whose
// changes reach the bound list views.
package gueei.binding.collections;

import java.util.ArrayList;

public class ArrayListObservable<T> extends ObservableCollection<T> {
    private final ArrayList<T> items = new ArrayList<T>();

    /**
     * This stub drops the element type; android-binding keeps it as the component type.
     */
    public ArrayListObservable(Class<T> type) {
    }

    @Override
    public T get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void add(int index, T item) {
        items.add(index, item);
        notifyCollectionChanged();
    }

    @Override
    public T set(int index, T item) {
        T old = items.set(index, item);
        notifyCollectionChanged();
        return old;
    }

    @Override
    public T remove(int index) {
        T old = items.remove(index);
        notifyCollectionChanged();
        return old;
    }
}
