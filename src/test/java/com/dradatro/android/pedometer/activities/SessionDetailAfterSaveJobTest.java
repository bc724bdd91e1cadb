package com.dradatro.android.pedometer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.session.SessionDriver;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionDetailAfterSaveJobTest {
    /**
     * A session started, stopped and saved with a feeling opens its detail: the summary page of
     * that session, and the additional-info page with the feeling.
     */
    @Test
    public void savedSessionOpensItsDetail() throws Exception {
        final SessionDriver d = new SessionDriver();
        d.host.tryApp();
        d.click("Start");
        d.click(R.id.main_lock);
        Activity info = d.click("Stop");
        d.choose(1, 1);
        info.findViewById(R.id.actionbar_done).performClick();
        Host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return d.host.follow() instanceof SessionDetailActivity;
            }
        });
        Activity detail = d.host.top();
        assertEquals(SessionDetailActivity.class, detail.getClass());
        Host.frames(detail, 300);

        String shown = Host.screenText(detail);
        // no steps, so no step-frequency zones page
        assertTrue(shown, shown.contains("Share\nSUMMARY\nADDITIONAL INFOS\n"));
        assertTrue(shown, shown.contains("Distance\n0.00\n"));
        assertTrue(shown, shown.contains("Steps\n0\n"));
        assertTrue(shown, shown.contains("Feeling\n"));
    }
}
