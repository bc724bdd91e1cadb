// Replaces gueei android-binding (gueei.binding.IBindableView): a view with its own binding
// attributes (binding:NAME in layouts).
package gueei.binding;

import android.view.View;

public interface IBindableView<T extends View & IBindableView<T>> {
    ViewAttribute<? extends View, ?> createViewAttribute(String attributeId);
}
