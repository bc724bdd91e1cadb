/*
 * Holds a title and text that cannot be changed after construction; AppNotificationManager
 * implementations receive and return it when processing a notification.
 */
package com.dradatro.android.common.notification;

/**
 * Title and text of a notification.
 */
public class NotificationContent {
    private final String title;
    private final String text;

    public NotificationContent(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
