// Replaces gueei android-binding (gueei.binding.cursor.FloatField): a Float cursor column.
package gueei.binding.cursor;

import android.database.Cursor;

public class FloatField extends CursorField<Float> {
    public FloatField(String columnName) {
        super(Float.class, columnName);
    }

    @Override
    protected Float read(Cursor cursor, int index) {
        return cursor.getFloat(index);
    }
}
