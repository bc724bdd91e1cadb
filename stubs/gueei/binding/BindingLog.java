// Replaces gueei android-binding (gueei.binding.BindingLog): logs binding errors.
package gueei.binding;

import android.util.Log;

public class BindingLog {
    public static void exception(String where, Throwable e) {
        Log.e("BindingLog", where, e);
    }
}
