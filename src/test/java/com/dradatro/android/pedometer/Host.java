package com.dradatro.android.pedometer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradatro.android.common.ui.helper.PostLoginFlowHelper;
import com.dradatro.android.pedometer.activities.StartUpActivity;
import com.dradatro.android.pedometer.pro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the host's part under Robolectric: launches an activity as the launcher would, follows the
 * activities it starts, creates the services they start, and reads what the screen shows.
 */
public class Host {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    private final List<Service> services = new ArrayList<Service>();
    /** Activities started for a result, with the request that started them (caller, request code). */
    private final Map<Activity, Object[]> resultRequests = new HashMap<Activity, Object[]>();
    /** Activities paused by one started above them; resumed when they are on top again. */
    private final List<Activity> paused = new ArrayList<Activity>();

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher's intent: the app's start. */
    public static Intent launcher() {
        return new Intent(app(), StartUpActivity.class).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** Starts the app as the launcher does; returns the screen shown (the login screen for a new user). */
    public Activity start() {
        return launch(launcher());
    }

    /** Launched with the intent, "Try the app" on the login screen (its benefit pages seen before): the screen then shown. */
    public Activity tryApp(Intent launch) {
        PostLoginFlowHelper.setRegistrationBenefitsSeen(app());
        launch(launch).findViewById(R.id.fragment_login_selection_try_app).performClick();
        return follow();
    }

    /** From the start, "Try the app": the main screen. */
    public Activity tryApp() {
        return tryApp(launcher());
    }

    /** Launches the activity of the intent, then follows what it starts; returns the one on top. */
    public Activity launch(Intent intent) {
        start(intent, null, null);
        return follow();
    }

    /** Starts what the app asked for since the last call, until nothing more is asked for. */
    public Activity follow() {
        for (int round = 0; round < 20; round++) {
            ShadowLooper.idleMainLooper();
            if (deliverResult() || destroyFinished() || destroyStopped()) {
                continue;
            }
            Intent next = shadowOf(app()).getNextStartedService();
            if (next != null) {
                startService(next);
                continue;
            }
            // Robolectric hands out the latest start first: start them in the order they were asked for.
            Activity caller = top();
            List<Intent> asked = new ArrayList<Intent>();
            List<ShadowActivity.IntentForResult> requests = new ArrayList<ShadowActivity.IntentForResult>();
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                asked.add(0, next);
                requests.add(0, caller == null ? null : shadowOf(caller).getNextStartedActivityForResult());
            }
            if (asked.isEmpty()) {
                break;
            }
            for (int i = 0; i < asked.size(); i++) {
                start(asked.get(i), caller, requests.get(i));
            }
        }
        return top();
    }

    public Activity top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    /** Creates a bound service and hands its binder to whoever binds it. */
    public <T extends Service> T bindable(Class<T> cls) {
        T service = Robolectric.buildService(cls, new Intent(app(), cls)).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), cls),
                service.onBind(new Intent(app(), cls)));
        services.add(service);
        return service;
    }

    private void start(Intent intent, Activity caller, ShadowActivity.IntentForResult request) {
        Activity current = top();
        Class<? extends Activity> cls = classOf(intent).asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        if (request != null && request.requestCode >= 0 && request.intent.filterEquals(intent)) {
            resultRequests.put(c.get(), new Object[] {caller, Integer.valueOf(request.requestCode)});
        }
        if (current != null) {
            for (ActivityController<? extends Activity> old : stack) {
                if (old.get() == current) {
                    old.pause();
                    paused.add(current);
                }
            }
        }
        stack.add(c);
        c.setup();
        if (current != null && current.isFinishing()) {
            for (ActivityController<? extends Activity> old : stack) {
                if (old.get() == current) {
                    old.stop().destroy();
                }
            }
        }
    }

    /** Destroys an activity that finished (after its result, if one was asked for), as Android does. */
    private boolean destroyFinished() {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().isFinishing() && !c.get().isDestroyed() && !resultRequests.containsKey(c.get())) {
                c.pause().stop().destroy();
                for (ActivityController<? extends Activity> below : stack) {
                    if (below.get() == top() && paused.remove(below.get())) {
                        below.resume();
                    }
                }
                return true;
            }
        }
        return false;
    }

    /** Destroys a started service that stopped itself, as Android does. */
    private boolean destroyStopped() {
        for (Service s : services) {
            if (shadowOf(s).isStoppedBySelf()) {
                services.remove(s);
                s.onDestroy();
                return true;
            }
        }
        return false;
    }

    /** Hands the result of a finished activity that was started for one to the activity that asked. */
    private boolean deliverResult() {
        for (Map.Entry<Activity, Object[]> e : resultRequests.entrySet()) {
            if (e.getKey().isFinishing()) {
                resultRequests.remove(e.getKey());
                shadowOf((Activity) e.getValue()[0]).callOnActivityResult(((Integer) e.getValue()[1]).intValue(),
                        shadowOf(e.getKey()).getResultCode(), shadowOf(e.getKey()).getResultIntent());
                return true;
            }
        }
        return false;
    }

    private void startService(Intent intent) {
        Class<? extends Service> cls = classOf(intent).asSubclass(Service.class);
        for (Service s : services) {
            if (s.getClass() == cls) {
                s.onStartCommand(intent, 0, services.size());
                return;
            }
        }
        Service s = Robolectric.buildService(cls, intent).create().startCommand(0, services.size()).get();
        services.add(s);
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> cls) {
        for (Service s : services) {
            if (cls.isInstance(s)) {
                return (T) s;
            }
        }
        return null;
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the visible views of the activity, one a line. */
    public static String screenText(Activity a) {
        StringBuilder sb = new StringBuilder();
        collect(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    /** The texts of the visible views under a view (a dialog's window, say), one a line. */
    public static String screenText(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                sb.append(t.toString().trim()).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    /** The first visible view of the type under the root (a TextView showing the text, when one is given). */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(root) && (text == null || text.equalsIgnoreCase(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible view of the activity's window showing the text. */
    public static View find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), TextView.class, text);
    }

    /** Waits, idling the main looper, until the condition holds (at most 10 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call().booleanValue()) {
            Assert.assertTrue("the app did not get there in time", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Lets the screen draw its frames for the given time, as the display does, so that smooth
     * scrolls (a pager's tab click) and animations run to their end and report it.
     */
    public static void frames(Activity a, int millis) {
        View root = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        for (int t = 0; t < millis; t += 16) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            root.draw(new Canvas(bitmap));
        }
        ShadowLooper.idleMainLooper();
    }

    /** Writes a PNG picture of the activity's window. */
    public static void picture(Activity a, File file) throws IOException {
        View root = a.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
