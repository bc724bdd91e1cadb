// Replaces gueei android-binding (gueei.binding.ViewAttribute): a custom bindable attribute of a
// view; the Binder hands it each new value of its binding statement.
package gueei.binding;

import android.view.View;

public abstract class ViewAttribute<Tv extends View, T> {
    public ViewAttribute(Class<T> type, Tv view, String attributeName) {
    }

    protected abstract void doSetAttributeValue(Object newValue);

    public abstract T get();
}
