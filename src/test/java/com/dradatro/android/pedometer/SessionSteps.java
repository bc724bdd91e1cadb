package com.dradatro.android.pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import at.dradatro.server.LocalWebServer;
import at.dradatro.server.comm.resources.data.user.UserData;

import com.dradatro.android.pedometer.activities.AdditionalInfoActivity;
import com.dradatro.android.pedometer.activities.MainActivity;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.provider.ContentProviderDataManager;
import com.dradatro.android.pedometer.provider.PedometerContentProvider;
import com.dradatro.android.pedometer.session.SessionDriver;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;
import com.dradatro.android.pedometer.viewmodel.SessionDetailViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Steps the jobs share: log in, store a session row, find it in the history. */
public final class SessionSteps {
    private SessionSteps() {
    }

    /**
     * A new user on the server with a complete profile (Ann Lee, male, 1.80 m, 75 kg), so that no
     * profile additions are asked for after a login.
     */
    public static void register(String email) {
        LocalWebServer.addUser(email, "secret1");
        UserData profile = LocalWebServer.profile(email);
        profile.setFirstName("Ann");
        profile.setLastName("Lee");
        profile.setGender("m");
        profile.setHeight(Float.valueOf(1.80f));
        profile.setWeight(Float.valueOf(75f));
        profile.setIsDefaultHeight(Boolean.FALSE);
        profile.setIsDefaultWeight(Boolean.FALSE);
    }

    /** A new user (see register) logs in from the start with e-mail and password; returns the main screen. */
    public static Activity login(final Host host, String email) throws Exception {
        register(email);
        Activity a = host.start();
        a.findViewById(R.id.fragment_login_selection_dradatro).performClick();
        ((TextView) a.findViewById(R.id.fragment_dradatro_login_email)).setText(email);
        ((TextView) a.findViewById(R.id.fragment_dradatro_login_password)).setText("secret1");
        a.findViewById(R.id.fragment_dradatro_login_button).performClick();
        Host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return host.follow() instanceof MainActivity;
            }
        });
        return host.top();
    }

    /**
     * From the main screen: Start, a walk of 4 s, Unlock, Stop (the additional info screen), Done.
     * Waits until the saved session has uploaded itself and checks the user's sessions on the server
     * hold it; returns its id.
     */
    public static int walkAndSave(final SessionDriver d, String email) throws Exception {
        d.click("Start");
        d.walk(4000);
        d.click(R.id.main_lock);
        Activity info = d.click("Stop");
        assertTrue(info instanceof AdditionalInfoActivity);
        info.findViewById(R.id.actionbar_done).performClick();
        final int id = PedometerViewModel.getInstance().getCurrentSessionViewModel().internalSessionId.get();
        Host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                d.host.follow();
                return stored(id).isOnline.get() == 1;
            }
        });
        assertEquals(stored(id).startTime.get(), LocalWebServer.sessions(email).get(stored(id).serverSessionId.get().intValue()).getStartTime());
        return id;
    }

    /** Stores a finished session (sport type 19, walking) as the session manager leaves it; returns its id. */
    public static int storeSession(long start, long duration, int distance, int calories) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start);
        ContentValues v = new ContentValues();
        v.put("userId", PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get());
        v.put("sportType", 19);
        v.put("startTime", start);
        v.put("endTime", start + duration);
        v.put("year", c.get(Calendar.YEAR));
        v.put("month", c.get(Calendar.MONTH) + 1);
        v.put("runtime", duration);
        v.put("distance", distance);
        v.put("calories", calories);
        v.put("pauseInMillis", 0);
        v.put("serverUpdatedAt", 0);
        v.put("isComplete", 1);
        return Integer.parseInt(Host.app().getContentResolver().insert(PedometerContentProvider.sessionUri, v).toString());
    }

    public static SessionDetailViewModel stored(int id) {
        return ContentProviderDataManager.getInstance(Host.app()).getSessionById(id, false, true);
    }

    /** The history page's row of the session (its month opened), as the user sees it. */
    public static View historyRow(Activity main, int id) throws Exception {
        final ExpandableListView list = (ExpandableListView) main.findViewById(R.id.history_list);
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            list.expandGroup(g);
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView rowId = (TextView) list.getChildAt(i).findViewById(R.id.history_child_item_txt_id);
            if (rowId != null && rowId.getText().toString().equals(String.valueOf(id))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the row of the history list: the screen that opens. */
    public static Activity openRow(Host host, Activity main, View row) {
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.history_list);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Host.frames(main, 100);
        return host.follow();
    }

    /** Long-press on the row: the context menu's titles; with a title, that entry is clicked. */
    public static List<String> contextMenu(Activity main, int id, String click) throws Exception {
        View row = historyRow(main, id);
        ((ExpandableListView) main.findViewById(R.id.history_list)).showContextMenuForChild(row);
        ShadowLooper.idleMainLooper();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            titles.add(items.getAdapter().getItem(i).toString());
            if (titles.get(i).equals(click)) {
                items.performItemClick(items.getChildAt(i), i, items.getAdapter().getItemId(i));
            }
        }
        if (click == null) {
            menu.dismiss();
        }
        return titles;
    }
}
