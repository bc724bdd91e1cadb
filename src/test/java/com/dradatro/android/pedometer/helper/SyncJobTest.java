/*
 * For the week, month and year syncs, puts two sessions per period on the local server, one at the
 * period's first moment and one a second before. After each sync it checks that the phone holds
 * exactly the server sessions since the earliest start synced so far. A full sync then brings all
 * six, and a second full sync finds nothing new and adds no rows.
 */
package com.dradatro.android.pedometer.helper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import at.dradatro.server.LocalWebServer;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetails;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.SessionSteps;
import com.dradatro.android.pedometer.pro.R;

import java.util.Calendar;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SyncJobTest {
    private static final String EMAIL = "sync@example.com";

    /** Midnight of the period's first day: Monday of this week, the 1st of this month, 1 January. */
    private static long start(int field, int value) {
        Calendar c = Calendar.getInstance();
        // With Monday as first day, setting the day of week stays inside the Monday-to-Sunday
        // week, so on a Sunday it goes six days back rather than one day forward.
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(field, value);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The server's sessions that started at or after the time. */
    private static Set<Integer> onServerSince(long since) {
        Set<Integer> ids = new TreeSet<Integer>();
        for (RunSessionDetails s : LocalWebServer.sessions(EMAIL).values()) {
            if (s.getStartTime().longValue() >= since) {
                ids.add(s.getId());
            }
        }
        return ids;
    }

    @Test
    public void eachPeriodDownloadsTheServersSessionsSinceItsStartAndThenThereIsNothingToSync() throws Exception {
        Activity main = SessionSteps.login(new Host(), EMAIL);
        long week = start(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        long month = start(Calendar.DAY_OF_MONTH, 1);
        long year = start(Calendar.DAY_OF_YEAR, 1);
        for (long t : new long[] { week, month, year }) {
            // one at the period's first moment, one just before it
            LocalWebServer.addSession(EMAIL, t, 600000, 800);
            LocalWebServer.addSession(EMAIL, t - 1000, 600000, 800);
        }

        SyncSteps.sync(main, R.id.menu_history_sync_week);
        assertEquals(onServerSince(week), SyncSteps.stored());
        SyncSteps.sync(main, R.id.menu_history_sync_month);
        // The phone keeps what earlier syncs stored, so if this week's Monday falls before the
        // 1st, say when the 1st is a Wednesday, the week's sessions already reach further back
        // than the month's.
        assertEquals(onServerSince(Math.min(week, month)), SyncSteps.stored());
        SyncSteps.sync(main, R.id.menu_history_sync_year);
        assertEquals(onServerSince(Math.min(week, year)), SyncSteps.stored());
        SyncSteps.sync(main, R.id.menu_history_sync_all);
        assertEquals(LocalWebServer.sessions(EMAIL).keySet(), SyncSteps.stored());
        // Six rows: two sessions for each of the three periods.
        assertEquals(6, SyncSteps.historyRows(main));

        SyncSteps.sync(main, R.id.menu_history_sync_all);
        assertEquals("Nothing to synchronise.", ShadowToast.getTextOfLatestToast());
        assertEquals(6, SyncSteps.historyRows(main));
    }
}
