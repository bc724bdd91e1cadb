package com.dradatro.android.pedometer.helper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.provider.PedometerContentProvider;

import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;

/** The history's sync menu as the user uses it, and what the phone then holds. */
final class SyncSteps {
    private SyncSteps() {
    }

    /** Picks the sync entry of the history's menu and waits until its progress dialog is gone. */
    static void sync(Activity main, int menuId) throws Exception {
        shadowOf(main).clickMenuItem(menuId);
        final Dialog progress = ShadowDialog.getLatestDialog();
        Host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !progress.isShowing();
            }
        });
    }

    /** The server ids of the sessions stored on the phone. */
    static Set<Integer> stored() {
        Set<Integer> ids = new TreeSet<Integer>();
        Cursor c = Host.app().getContentResolver().query(PedometerContentProvider.sessionUri, new String[] { "serverSessionId" },
                "serverSessionId is not null", null, null);
        while (c.moveToNext()) {
            ids.add(c.getInt(0));
        }
        c.close();
        return ids;
    }

    /** The number of session rows the history shows. */
    static int historyRows(Activity main) {
        ExpandableListAdapter list = ((ExpandableListView) main.findViewById(R.id.history_list)).getExpandableListAdapter();
        int rows = 0;
        for (int g = 0; g < list.getGroupCount(); g++) {
            rows += list.getChildrenCount(g);
        }
        return rows;
    }
}
