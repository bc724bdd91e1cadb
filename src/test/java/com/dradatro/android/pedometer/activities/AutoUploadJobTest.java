package com.dradatro.android.pedometer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import at.dradatro.server.LocalWebServer;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetails;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.SessionSteps;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.session.SessionDriver;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoUploadJobTest {
    @Test
    public void aSessionSavedWhileLoggedInIsUploadedOnItsOwn() throws Exception {
        final SessionDriver d = new SessionDriver();
        final Host host = d.host;
        SessionSteps.login(host, "auto@example.com");
        d.click("Start");
        d.walk(4000);
        d.click(R.id.main_lock);
        Activity info = d.click("Stop");
        assertTrue(info instanceof AdditionalInfoActivity);
        final int id = PedometerViewModel.getInstance().getCurrentSessionViewModel().internalSessionId.get();

        info.findViewById(R.id.actionbar_done).performClick();
        Host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                host.follow();
                return SessionSteps.stored(id).isOnline.get() == 1;
            }
        });
        RunSessionDetails onServer = LocalWebServer.sessions("auto@example.com").get(SessionSteps.stored(id).serverSessionId.get().intValue());
        assertEquals(SessionSteps.stored(id).startTime.get(), onServer.getStartTime());
        assertEquals(1, LocalWebServer.sessions("auto@example.com").size());
    }
}
