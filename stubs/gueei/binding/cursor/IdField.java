// Replaces gueei android-binding (gueei.binding.cursor.IdField): the row id column.
package gueei.binding.cursor;

public class IdField extends LongField {
    public IdField(String columnName) {
        super(columnName);
    }
}
