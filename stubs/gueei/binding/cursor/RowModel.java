// Replaces gueei android-binding (gueei.binding.cursor.RowModel): model of one cursor row; its
// public cursor fields are filled by TrackedCursorCollection.
package gueei.binding.cursor;

import android.content.Context;

public class RowModel {
    public long getId(int position) {
        return position;
    }

    /** Called with the collection's context before the fields are filled. */
    public void setContext(Context context) {
    }
}
