/*
 * Checks that a broadcast to NotificationReceiver posts the notification its extras describe. The
 * extras give the title, text, small icon, the activity the notification opens, and one action.
 * The test then reads the notification back from the shadow NotificationManager under a fixed tag
 * and id and compares the title, text, content target and first action title.
 */
package com.dradatro.android.common.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.activities.MainActivity;
import com.dradatro.android.pedometer.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverJobTest {
    /**
     * Each extra key is this package name followed by the field name, for example X + "Title".
     */
    private static final String X = "com.dradatro.android.common.notification.";

    @Test
    public void broadcastPostsTheNotificationItDescribes() {
        Intent broadcast = new Intent(Host.app(), NotificationReceiver.class).putExtra(X + "Title", "Walk today?")
                .putExtra(X + "Subtitle", "10000 steps are waiting").putExtra(X + "SmallIconId", R.drawable.ic_notification)
                .putExtra(X + "ContentIntentClassName", MainActivity.class.getName())
                .putExtra(X + "Action1IconId", R.drawable.ic_action_play).putExtra(X + "Action1Title", "Start")
                .putExtra(X + "Action1IntentClassName", MainActivity.class.getName());
        // Broadcasts are delivered on the main looper, so the looper is idled next before the
        // notification is looked up.
        Host.app().sendBroadcast(broadcast);
        ShadowLooper.idleMainLooper();

        // The lookup uses the tag and id the receiver posts under. A different pair would return
        // null and fail on the next line.
        Notification n = shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("dradatroNotification", 786);
        assertEquals("Walk today?", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("10000 steps are waiting", n.extras.getString(Notification.EXTRA_TEXT));
        // The saved intent's component shows which activity tapping the notification would start.
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("Start", n.actions[0].title);
    }
}
