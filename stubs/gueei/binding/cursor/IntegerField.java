// Replaces gueei android-binding (gueei.binding.cursor.IntegerField): an Integer cursor column.
package gueei.binding.cursor;

import android.database.Cursor;

public class IntegerField extends CursorField<Integer> {
    public IntegerField(String columnName) {
        super(Integer.class, columnName);
    }

    @Override
    protected Integer read(Cursor cursor, int index) {
        return cursor.getInt(index);
    }
}
