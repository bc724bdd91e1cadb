// Replaces gueei android-binding (gueei.binding.Converter): a dependent value used as a function in
// binding statements; the Binder creates it from the layout and gives it the context.
package gueei.binding;

import android.content.Context;

public abstract class Converter<T> extends DependentObservable<T> {
    private Context context;

    public Converter(Class<T> type, IObservable<?>[] dependents) {
        super(type, dependents);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
