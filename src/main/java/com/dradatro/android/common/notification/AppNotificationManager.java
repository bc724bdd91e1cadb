package com.dradatro.android.common.notification;

import android.content.Context;

/**
 * The app's say over server-triggered notifications (NotificationReceiver).
 */
public interface AppNotificationManager {
    /**
     * Returns the content to show, possibly changed, or null to show nothing.
     */
    NotificationContent process(NotificationContent content, Context context);
}
