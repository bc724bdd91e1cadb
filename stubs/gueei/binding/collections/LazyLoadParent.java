// Replaces gueei android-binding (gueei.binding.collections.LazyLoadParent): a list item whose
// children the expandable-list binding loads when it first needs them.
package gueei.binding.collections;

import android.content.Context;

public interface LazyLoadParent {
    void onLoadChildren(Context context);
}
