package com.dradatro.android.pedometer.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.provider.PedometerContentProvider;
import com.dradatro.android.pedometer.service.impl.SessionService;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LiteSessionLimitJobTest {
    private static void store(long startTime) {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startTime);
        ContentValues v = new ContentValues();
        v.put("userId", PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get());
        v.put("sportType", 19);
        v.put("startTime", startTime);
        v.put("endTime", startTime + 600000);
        v.put("year", start.get(Calendar.YEAR));
        v.put("month", start.get(Calendar.MONTH) + 1);
        v.put("isComplete", 1);
        Host.app().getContentResolver().insert(PedometerContentProvider.sessionUri, v);
    }

    /** The free version with four stored sessions, one of them today: start offers the pro version instead. */
    @Test
    public void fifthSessionOnADayWithOneShowsGoPro() throws Exception {
        SessionDriver d = new SessionDriver();
        d.startApp();
        long now = System.currentTimeMillis();
        for (int day = 3; day >= 1; day--) {
            store(now - day * 86400000L);
        }
        store(now - 60000);
        d.click("Start");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Go Pro", shadowOf(dialog).getTitle().toString());
        assertEquals("The free version records one session per day. Get Pedometer PRO for unlimited sessions.",
                shadowOf(dialog).getMessage().toString());
        assertNull(d.host.service(SessionService.class));
        assertFalse(SessionDriver.session().isSessionRunning());
    }
}
