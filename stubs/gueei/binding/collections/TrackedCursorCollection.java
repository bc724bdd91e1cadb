// Replaces gueei android-binding (gueei.binding.collections.TrackedCursorCollection): the rows of
// a cursor as row models (made by reflection, public cursor fields filled from the row), queried
// again when the tracked content Uri changes.
package gueei.binding.collections;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.lang.reflect.Field;

import gueei.binding.cursor.CursorField;
import gueei.binding.cursor.RowModel;

public class TrackedCursorCollection<T extends RowModel> extends ObservableCollection<T> {
    private final Class<T> rowModelType;
    private final SparseArray<T> rows = new SparseArray<T>();
    private Cursor cursor;
    private Context context;
    private ContentObserver observer;

    public TrackedCursorCollection(Class<T> rowModelType) {
        this.rowModelType = rowModelType;
    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
        rows.clear();
        notifyCollectionChanged();
    }

    public void setContentObserverTrackingUri(Context context, Uri uri, boolean notifyForDescendants) {
        this.context = context;
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                if (cursor != null && !cursor.isClosed() && cursor.requery()) {
                    setCursor(cursor);
                }
            }
        };
        context.getContentResolver().registerContentObserver(uri, notifyForDescendants, observer);
    }

    @Override
    public int size() {
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @Override
    public T get(int position) {
        T row = rows.get(position);
        if (row == null && cursor.moveToPosition(position)) {
            try {
                row = rowModelType.newInstance();
                row.setContext(context);
                for (Field f : rowModelType.getFields()) {
                    Object value = f.get(row);
                    if (value instanceof CursorField) {
                        ((CursorField<?>) value).fillValue(cursor);
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            rows.put(position, row);
        }
        return row;
    }
}
