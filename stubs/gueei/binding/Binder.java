// Replaces gueei android-binding (gueei.binding.Binder): inflates layouts, reads each view's
// attributes in the binding namespace and binds them to a model, keeping the views current when
// the model's observables change. A statement is a public field name of the model, a quoted
// string, a number, true/false, a resource (@string/x gives the text, any other @type/x the id),
// or a converter call by full class name with statements as arguments (nested calls allowed).
package gueei.binding;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gueei.binding.collections.LazyLoadParent;
import gueei.binding.cursor.RowModel;

public class Binder {
    public static final String NS = "http://www.gueei.com/android-binding/";
    private static final int TAG_ATTRS = 0x7e0b1d01;
    private static final int TAG_BOUND = 0x7e0b1d02;

    public static View inflateView(Context context, int layoutId, ViewGroup parent, boolean attachToRoot) {
        final LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
        inflater.setFactory2(new LayoutInflater.Factory2() {
            public View onCreateView(View parent, String name, Context c, AttributeSet attrs) {
                Map<String, String> found = new HashMap<String, String>();
                for (int i = 0; i < attrs.getAttributeCount(); i++) {
                    String value = attrs.getAttributeValue(NS, attrs.getAttributeName(i));
                    if (value != null) {
                        found.put(attrs.getAttributeName(i), value);
                    }
                }
                if (found.isEmpty()) {
                    return null;
                }
                try {
                    View view = name.indexOf('.') < 0 ? inflater.onCreateView(c, parent, name, attrs)
                            : inflater.createView(c, name, null, attrs);
                    view.setTag(TAG_ATTRS, found);
                    return view;
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
            }

            public View onCreateView(String name, Context c, AttributeSet attrs) {
                return onCreateView(null, name, c, attrs);
            }
        });
        return inflater.inflate(layoutId, parent, attachToRoot);
    }

    public static View bindView(Context context, View view, Object model) {
        @SuppressWarnings("unchecked")
        Map<String, String> attrs = (Map<String, String>) view.getTag(TAG_ATTRS);
        if (attrs != null) {
            bindAttributes(context, view, attrs, model);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                bindView(context, ((ViewGroup) view).getChildAt(i), model);
            }
        }
        return view;
    }

    public static void setAndBindContentView(Activity activity, int layoutId, Object model) {
        activity.setContentView(bindView(activity, inflateView(activity, layoutId, null, false), model));
    }

    /** Binds one view; the bindings are dropped while it is detached from the window. */
    private static void bindAttributes(Context context, View view, Map<String, String> attrs, Object model) {
        Object[] bound = (Object[]) view.getTag(TAG_BOUND);
        if (bound == null) {
            view.addOnAttachStateChangeListener(ATTACH);
        } else {
            release(bound);
        }
        List<Binding> bindings = new ArrayList<Binding>();
        view.setTag(TAG_BOUND, new Object[] {context, model, bindings});
        Object adapter = null;
        if (attrs.containsKey("itemSource")) {
            adapter = listAdapter(context, (AdapterView<?>) view, attrs, model);
        }
        for (Map.Entry<String, String> e : attrs.entrySet()) {
            String name = e.getKey();
            if (name.endsWith("Template") || name.equals("childItemSource") || name.equals("clickedChild")
                    || name.equals("onChildClick")) {
                continue;
            }
            try {
                final IObservable<?> statement = parse(context, e.getValue(), model);
                Object target = name.equals("itemSource") ? adapter
                        : view instanceof IBindableView ? ((IBindableView<?>) view).createViewAttribute(name) : null;
                if (name.equals("checked")) {
                    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @SuppressWarnings("unchecked")
                        public void onCheckedChanged(CompoundButton button, boolean checked) {
                            if (statement instanceof Observable && !Boolean.valueOf(checked).equals(statement.get())) {
                                ((Observable<Boolean>) statement).set(checked);
                            }
                        }
                    });
                }
                Binding binding = new Binding(context, view, name, statement, target);
                statement.subscribe(binding);
                bindings.add(binding);
                binding.run();
            } catch (Exception ex) {
                BindingLog.exception("Binder: " + name + "=\"" + e.getValue() + "\"", ex);
            }
        }
    }

    private static final View.OnAttachStateChangeListener ATTACH = new View.OnAttachStateChangeListener() {
        @SuppressWarnings("unchecked")
        public void onViewAttachedToWindow(View v) {
            Object[] bound = (Object[]) v.getTag(TAG_BOUND);
            if (bound[2] == null) {
                bindAttributes((Context) bound[0], v, (Map<String, String>) v.getTag(TAG_ATTRS), bound[1]);
            }
        }

        public void onViewDetachedFromWindow(View v) {
            release((Object[]) v.getTag(TAG_BOUND));
        }
    };

    @SuppressWarnings("unchecked")
    private static void release(Object[] bound) {
        if (bound[2] != null) {
            for (Binding b : (List<Binding>) bound[2]) {
                release(b.statement, b);
            }
            bound[2] = null;
        }
    }

    /** Unsubscribes, and lets converters made for the binding go from their dependents. */
    private static void release(IObservable<?> observable, Observer observer) {
        observable.unsubscribe(observer);
        if (observable instanceof Converter) {
            for (IObservable<?> d : ((Converter<?>) observable).mDependents) {
                release(d, (Converter<?>) observable);
            }
        }
    }

    static IObservable<?> parse(Context context, String statement, Object model) throws Exception {
        if (statement == null) {
            return new Observable<Object>(Object.class);
        }
        String s = statement.trim();
        if (s.startsWith("'")) {
            return new Observable<Object>(Object.class, s.substring(1, s.length() - 1));
        }
        if (s.startsWith("@")) {
            String type = s.substring(1, s.indexOf('/'));
            int id = context.getResources().getIdentifier(s.substring(s.indexOf('/') + 1), type, context.getPackageName());
            return new Observable<Object>(Object.class, type.equals("string") ? context.getResources().getText(id) : (Object) id);
        }
        int open = s.indexOf('(');
        if (open > 0 && s.endsWith(")")) {
            List<IObservable<?>> args = new ArrayList<IObservable<?>>();
            boolean quoted = false;
            int depth = 0;
            int start = open + 1;
            for (int i = start; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '\'') {
                    quoted = !quoted;
                } else if (!quoted && c == '(') {
                    depth++;
                } else if (!quoted && (c == ')' && depth-- == 0 || c == ',' && depth == 0)) {
                    if (s.substring(start, i).trim().length() > 0) {
                        args.add(parse(context, s.substring(start, i), model));
                    }
                    start = i + 1;
                }
            }
            // The converter is found only by its full class name through Class.forName; gueei
            // android-binding also resolves its built-in converters by their short names, which
            // this stub does not.
            Converter<?> converter = (Converter<?>) Class.forName(s.substring(0, open).trim())
                    .getConstructor(IObservable[].class).newInstance((Object) args.toArray(new IObservable<?>[args.size()]));
            converter.setContext(context);
            return converter;
        }
        if (s.matches("-?\\d+")) {
            return new Observable<Object>(Object.class, Integer.valueOf(s));
        }
        if (s.matches("-?\\d*\\.\\d+")) {
            return new Observable<Object>(Object.class, Float.valueOf(s));
        }
        if (s.equals("true") || s.equals("false")) {
            return new Observable<Object>(Object.class, Boolean.valueOf(s));
        }
        Object value = model.getClass().getField(s).get(model);
        return value instanceof IObservable ? (IObservable<?>) value : new Observable<Object>(Object.class, value);
    }

    private static Object listAdapter(Context context, AdapterView<?> view, Map<String, String> attrs, Object model) {
        Object current = view instanceof ExpandableListView ? ((ExpandableListView) view).getExpandableListAdapter() : view.getAdapter();
        if (current instanceof BindingAdapter) {
            return current;
        }
        BindingAdapter adapter = new BindingAdapter(context, attrs, model);
        if (view instanceof ExpandableListView) {
            ((ExpandableListView) view).setAdapter((ExpandableListAdapter) adapter);
            ((ExpandableListView) view).setOnChildClickListener(adapter);
        } else {
            ((AbsListView) view).setAdapter((ListAdapter) adapter);
        }
        return adapter;
    }

    /** Applies the current value of one statement to one view attribute, on the main thread. */
    private static class Binding implements Observer, Runnable {
        final Context context;
        final View view;
        final String name;
        final IObservable<?> statement;
        final Object target;

        Binding(Context context, View view, String name, IObservable<?> statement, Object target) {
            this.context = context;
            this.view = view;
            this.name = name;
            this.statement = statement;
            this.target = target;
        }

        public void onPropertyChanged(IObservable<?> prop, Collection<Object> initiators) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                run();
            } else {
                new Handler(Looper.getMainLooper()).post(this);
            }
        }

        public void run() {
            try {
                apply(statement.get());
            } catch (Exception e) {
                BindingLog.exception("Binder: " + name, e);
            }
        }

        /**
         * Only the attribute names tested below have an effect, unless the view supplies a
         * ViewAttribute; any other name is silently ignored, while gueei android-binding binds
         * many more view attributes, such as onLongClick.
         */
        private void apply(final Object value) {
            if (target instanceof ViewAttribute) {
                ((ViewAttribute<?, ?>) target).doSetAttributeValue(value);
            } else if (target instanceof BindingAdapter) {
                ((BindingAdapter) target).groups = (List<?>) value;
                ((BindingAdapter) target).notifyDataSetChanged();
            } else if (name.equals("text")) {
                ((TextView) view).setText(value instanceof CharSequence ? (CharSequence) value : value == null ? "" : value.toString());
            } else if (name.equals("visibility") && value != null) {
                view.setVisibility(value instanceof Boolean ? ((Boolean) value ? View.VISIBLE : View.GONE) : (Integer) value);
            } else if (name.equals("enabled")) {
                view.setEnabled(Boolean.TRUE.equals(value));
            } else if (name.equals("checked")) {
                ((CompoundButton) view).setChecked(Boolean.TRUE.equals(value));
            } else if (name.equals("source")) {
                if (value instanceof Integer) {
                    ((ImageView) view).setImageResource((Integer) value);
                } else {
                    ((ImageView) view).setImageDrawable((Drawable) value);
                }
            } else if (name.equals("textColor")) {
                ((TextView) view).setTextColor(context.getResources().getColor((Integer) value));
            } else if (name.equals("backgroundColor")) {
                view.setBackgroundColor(context.getResources().getColor((Integer) value));
            } else if (name.equals("progress")) {
                ((ProgressBar) view).setProgress(((Number) value).intValue());
            } else if (name.equals("onClick")) {
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (value instanceof Command) {
                            ((Command) value).Invoke(v);
                        }
                    }
                });
            }
        }
    }

    /**
     * Adapter of a bound list: itemSource/itemTemplate for the rows (groups), and for an
     * ExpandableListView childItemSource (a field of each group item, loaded through LazyLoadParent
     * when still empty), childItemTemplate, clickedChild and onChildClick.
     */
    private static class BindingAdapter extends BaseExpandableListAdapter
            implements ListAdapter, ExpandableListView.OnChildClickListener {
        final Context context;
        final Map<String, String> attrs;
        final Object model;
        List<?> groups;

        BindingAdapter(Context context, Map<String, String> attrs, Object model) {
            this.context = context;
            this.attrs = attrs;
            this.model = model;
        }

        private List<?> children(int group) {
            Object parent = getGroup(group);
            try {
                Object children = parent.getClass().getField(attrs.get("childItemSource")).get(parent);
                if (children == null && parent instanceof LazyLoadParent) {
                    ((LazyLoadParent) parent).onLoadChildren(context);
                    children = parent.getClass().getField(attrs.get("childItemSource")).get(parent);
                }
                return (List<?>) children;
            } catch (Exception e) {
                BindingLog.exception("Binder: childItemSource", e);
                return null;
            }
        }

        private View row(String template, Object item, View convertView, ViewGroup parent) {
            try {
                View view = convertView != null ? convertView
                        : inflateView(context, (Integer) parse(context, attrs.get(template), model).get(), parent, false);
                return bindView(context, view, item);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        private static long id(Object item, int position) {
            return item instanceof RowModel ? ((RowModel) item).getId(position) : position;
        }

        public int getGroupCount() {
            return groups == null ? 0 : groups.size();
        }

        public Object getGroup(int group) {
            return groups.get(group);
        }

        public long getGroupId(int group) {
            return id(getGroup(group), group);
        }

        public int getChildrenCount(int group) {
            List<?> children = children(group);
            return children == null ? 0 : children.size();
        }

        public Object getChild(int group, int child) {
            return children(group).get(child);
        }

        public long getChildId(int group, int child) {
            return id(getChild(group, child), child);
        }

        public boolean hasStableIds() {
            return true;
        }

        public View getGroupView(int group, boolean expanded, View convertView, ViewGroup parent) {
            return row("itemTemplate", getGroup(group), convertView, parent);
        }

        public View getChildView(int group, int child, boolean last, View convertView, ViewGroup parent) {
            return row("childItemTemplate", getChild(group, child), convertView, parent);
        }

        public boolean isChildSelectable(int group, int child) {
            return true;
        }

        @SuppressWarnings("unchecked")
        public boolean onChildClick(ExpandableListView list, View v, int group, int child, long id) {
            try {
                IObservable<?> clicked = parse(context, attrs.get("clickedChild"), model);
                if (clicked instanceof Observable) {
                    ((Observable<Object>) clicked).set(getChild(group, child));
                }
                Object command = parse(context, attrs.get("onChildClick"), model).get();
                if (command instanceof Command) {
                    ((Command) command).Invoke(v, getChild(group, child));
                }
            } catch (Exception e) {
                BindingLog.exception("Binder: onChildClick", e);
            }
            return true;
        }

        public int getCount() {
            return getGroupCount();
        }

        public Object getItem(int position) {
            return getGroup(position);
        }

        public long getItemId(int position) {
            return getGroupId(position);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            return getGroupView(position, false, convertView, parent);
        }

        public int getItemViewType(int position) {
            return 0;
        }

        public int getViewTypeCount() {
            return 1;
        }

        public boolean isEnabled(int position) {
            return true;
        }
    }
}
