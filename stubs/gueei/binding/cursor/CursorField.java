// Replaces gueei android-binding (gueei.binding.cursor.CursorField): an observable filled from
// the cursor column of its name (a missing column leaves the value as it is).
package gueei.binding.cursor;

import android.database.Cursor;

import gueei.binding.Observable;

public abstract class CursorField<T> extends Observable<T> {
    private final String column;

    protected CursorField(Class<T> type, String columnName) {
        super(type);
        column = columnName;
    }

    protected abstract T read(Cursor cursor, int index);

    public void fillValue(Cursor cursor) {
        int index = cursor.getColumnIndex(column);
        if (index >= 0) {
            set(read(cursor, index));
        }
    }
}
