// Replaces gueei android-binding (gueei.binding.cursor.LongField): a Long cursor column.
package gueei.binding.cursor;

import android.database.Cursor;

public class LongField extends CursorField<Long> {
    public LongField(String columnName) {
        super(Long.class, columnName);
    }

    @Override
    protected Long read(Cursor cursor, int index) {
        return cursor.getLong(index);
    }
}
