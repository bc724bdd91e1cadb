/*
 * Drives a whole session through the screens with a SessionDriver and checks what stopping and
 * saving it leaves behind. The test starts a session, walks, clicks the lock control and Stop,
 * then fills the additional-info screen through enter, which opens a row's dialog and sets its
 * number picker or its text field. Two out-of-range values are fixed one at a time, each refusal
 * checked by its toast. Saving then leads to the detail screen, and the stored row is read back
 * from the content provider.
 */
package com.dradatro.android.pedometer.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;

import com.dradatro.android.common.ui.layout.NumberPicker;
import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.PedometerSettings;
import com.dradatro.android.pedometer.activities.AdditionalInfoActivity;
import com.dradatro.android.pedometer.activities.SessionDetailActivity;
import com.dradatro.android.pedometer.provider.PedometerContentProvider;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.service.impl.SessionService;

import java.util.Collections;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SessionSaveJobTest {
    /**
     * Shared by enter and the test method, so both act on the same host and screens.
     */
    private SessionDriver d = new SessionDriver();

    /** Opens the value's dialog from its row, enters the value and confirms. */
    private void enter(String row, String value) {
        d.clickRow(row);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Numeric rows show a NumberPicker and the others an EditText; a null result from the
        // lookup selects the text branch.
        NumberPicker picker = Host.find(dialog.getWindow().getDecorView(), NumberPicker.class, null);
        if (picker != null) {
            // parseInt throws for a non-numeric value, so rows with a picker may only be given
            // digits.
            picker.setCurrent(Integer.parseInt(value));
        } else {
            Host.find(dialog.getWindow().getDecorView(), EditText.class, null).setText(value);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        d.host.follow();
    }

    /**
     * After a walk the stop button opens the additional-info screen. Its values are entered; an
     * average heart rate above the maximum and calories above 10000 are refused with a message.
     * Saved, the session's detail screen opens, the row holds the values and the steps, and the
     * service stops.
     */
    @Test
    public void stoppedSessionIsSavedWithItsAdditionalInfo() throws Exception {
        // the user redeemed a promo for the additional session values (heart rates)
        PedometerSettings.getInstance().addPromoFeatures(Collections.singletonMap("additionalsessionparameters", -1L), null, null, null);
        d.host.tryApp();
        d.click("Start");
        final SessionService service = d.host.service(SessionService.class);
        d.walk(4000);
        d.click(R.id.main_lock);
        Activity info = d.click("Stop");
        assertEquals(AdditionalInfoActivity.class, info.getClass());
        // Step count and session id are read before saving, because the saved row is matched
        // against them at the end.
        int steps = SessionDriver.session().getStepCount();
        int id = SessionDriver.session().internalSessionId.get();

        // The three picks are checked at the end through the feelingId, surfaceId and weatherId
        // columns, whose stored values (5, 2, 1) differ from the indices passed here.
        d.choose(1, 2);
        d.choose(2, 3);
        d.choose(3, 1);
        enter("Temperature", "18");
        enter("Avg. heart rate", "150");
        // The maximum is set below the average, and calories above 10000, so the first save
        // attempt is refused.
        enter("Max. heart rate", "140");
        enter("Calories", "20000");
        enter("Note", "Around the lake");
        info.findViewById(R.id.actionbar_done).performClick();
        // The heart-rate message comes first although calories are also out of range; the calories
        // message appears only after the maximum is raised to 170.
        assertEquals("The average heart rate must not be higher than the maximum heart rate.", ShadowToast.getTextOfLatestToast());
        enter("Max. heart rate", "170");
        info.findViewById(R.id.actionbar_done).performClick();
        assertEquals("Please enter calories between 0 and 10000.", ShadowToast.getTextOfLatestToast());
        // 250 lies within 0 to 10000, so this third attempt saves.
        enter("Calories", "250");
        info.findViewById(R.id.actionbar_done).performClick();
        // Kept so the test can later check that this dialog was closed once saving finished.
        final Dialog saving = ShadowDialog.getLatestDialog();
        // Saving finishes after the click returns, so the test polls until the detail screen is on
        // top and the service has stopped itself.
        Host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return d.host.follow() instanceof SessionDetailActivity && shadowOf(service).isStoppedBySelf();
            }
        });
        Activity detail = d.host.top();
        assertEquals(SessionDetailActivity.class, detail.getClass());
        // The detail screen gets the session's internal id as an intent extra; -1 is only the
        // default for a missing extra.
        assertEquals(id, detail.getIntent().getIntExtra("historyDetailInternalSessionId", -1));
        assertFalse(saving.isShowing());
        // the service is gone, and with it the session's notification
        assertNull(d.host.service(SessionService.class));
        assertNull(SessionDriver.notification());

        // The row is selected by its _ID, which is the internal session id read before saving.
        Cursor c = detail.getContentResolver().query(PedometerContentProvider.sessionUri, null, "_ID=" + id, null, null);
        c.moveToFirst();
        assertEquals(1, c.getInt(c.getColumnIndex("isComplete")));
        assertEquals(5, c.getInt(c.getColumnIndex("feelingId")));
        assertEquals(2, c.getInt(c.getColumnIndex("surfaceId")));
        assertEquals(1, c.getInt(c.getColumnIndex("weatherId")));
        assertEquals(18f, c.getFloat(c.getColumnIndex("temperature")), 0f);
        assertEquals(150, c.getInt(c.getColumnIndex("avgPulse")));
        assertEquals(170, c.getInt(c.getColumnIndex("maxPulse")));
        assertEquals(250, c.getInt(c.getColumnIndex("calories")));
        assertEquals("Around the lake", c.getString(c.getColumnIndex("note")));
        // Each counted step is stored as a trace point, so the trace count equals the step count
        // read at stop time.
        assertEquals(steps, c.getInt(c.getColumnIndex("stepTraceCount")));
        long runtime = c.getLong(c.getColumnIndex("runtime"));
        // the averages are those of the whole session, not of the last time the main screen showed them
        assertEquals(steps * 60000f / runtime, c.getFloat(c.getColumnIndex("avgStepFrequency")), 1f);
        // Metres times 3600 over milliseconds gives km/h: 1000 m in 600000 ms gives 6. The
        // distance is cut to whole metres before dividing.
        assertEquals((long) c.getFloat(c.getColumnIndex("distance")) * 3600f / runtime, c.getFloat(c.getColumnIndex("avgSpeed")), 0.1f);
        c.close();
    }
}
