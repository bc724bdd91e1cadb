// Replaces gueei android-binding (gueei.binding.Command): an action bound to clicks.
package gueei.binding;

import android.view.View;

public abstract class Command {
    public abstract void Invoke(View view, Object... args);
}
