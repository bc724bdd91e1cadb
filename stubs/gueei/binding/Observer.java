// Replaces gueei android-binding (gueei.binding.Observer): told when an observable changes.
package gueei.binding;

import java.util.Collection;

public interface Observer {
    void onPropertyChanged(IObservable<?> prop, Collection<Object> initiators);
}
