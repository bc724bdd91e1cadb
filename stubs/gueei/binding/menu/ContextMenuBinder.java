// Replaces gueei android-binding (gueei.binding.menu.ContextMenuBinder): inflates a context menu
// and, when an item is clicked, invokes the model's Command named by the item's binding:onClick,
// with the MenuItem as args[0].
package gueei.binding.menu;

import android.content.res.XmlResourceParser;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import org.xmlpull.v1.XmlPullParser;

import gueei.binding.Binder;
import gueei.binding.BindingLog;
import gueei.binding.Command;

public class ContextMenuBinder implements MenuItem.OnMenuItemClickListener {
    private final int menuResId;
    private final Object model;
    private final SparseArray<String> commands = new SparseArray<String>();

    public ContextMenuBinder(int menuResId, Object model) {
        this.menuResId = menuResId;
        this.model = model;
    }

    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        try {
            XmlResourceParser parser = view.getContext().getResources().getXml(menuResId);
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    commands.put(parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", 0),
                            parser.getAttributeValue(Binder.NS, "onClick"));
                }
            }
            parser.close();
        } catch (Exception e) {
            BindingLog.exception("ContextMenuBinder", e);
        }
        new MenuInflater(view.getContext()).inflate(menuResId, menu);
    }

    public boolean onMenuItemClick(MenuItem item) {
        String name = commands.get(item.getItemId());
        if (name == null) {
            return false;
        }
        try {
            ((Command) model.getClass().getField(name.trim()).get(model)).Invoke(null, item);
        } catch (Exception e) {
            BindingLog.exception("ContextMenuBinder: " + name, e);
        }
        return true;
    }
}
