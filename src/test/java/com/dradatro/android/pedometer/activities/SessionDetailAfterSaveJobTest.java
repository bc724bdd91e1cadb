package com.dradatro.android.pedometer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.fragments.HistorySteps;
import com.dradatro.android.pedometer.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionDetailAfterSaveJobTest {
    private final HistorySteps steps = new HistorySteps();

    /**
     * A session started, stopped and saved with a feeling opens its detail: the summary page of
     * that session, and the additional-info page with the feeling.
     */
    @Test
    public void savedSessionOpensItsDetail() throws Exception {
        Activity main = steps.main();
        HistorySteps.withText(main.getWindow().getDecorView(), "Start").performClick();
        steps.host.follow();
        main.findViewById(R.id.main_lock).performClick();
        HistorySteps.withText(main.getWindow().getDecorView(), "Stop").performClick();
        Activity info = steps.host.follow();
        ((RadioGroup) firstRadioGroup(info.getWindow().getDecorView())).getChildAt(0).performClick();
        info.findViewById(R.id.actionbar_done).performClick();
        Activity detail = null;
        for (int i = 0; i < 100 && !((detail = steps.host.follow()) instanceof SessionDetailActivity); i++) {
            Thread.sleep(100);
        }
        assertEquals(SessionDetailActivity.class, detail.getClass());
        Host.frames(detail, 300);

        String shown = Host.screenText(detail);
        // no steps, so no step-frequency zones page
        assertTrue(shown, shown.contains("Share\nSUMMARY\nADDITIONAL INFOS\n"));
        assertTrue(shown, shown.contains("Distance\n0.00\n"));
        assertTrue(shown, shown.contains("Steps\n0\n"));
        assertTrue(shown, shown.contains("Feeling\n"));
    }

    private static View firstRadioGroup(View v) {
        if (v instanceof RadioGroup) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = firstRadioGroup(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
