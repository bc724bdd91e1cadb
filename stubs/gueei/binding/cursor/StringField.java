// Replaces gueei android-binding (gueei.binding.cursor.StringField): a String cursor column.
package gueei.binding.cursor;

import android.database.Cursor;

public class StringField extends CursorField<String> {
    public StringField(String columnName) {
        super(String.class, columnName);
    }

    @Override
    protected String read(Cursor cursor, int index) {
        return cursor.getString(index);
    }
}
