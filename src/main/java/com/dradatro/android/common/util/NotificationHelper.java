/*
 * Builds a Notification through one NotificationCompat.Builder and routes title, text, actions and
 * content intent to one of two strategies chosen by API level. From API 16 the values go straight
 * onto the builder. Below that they are written into a RemoteViews with the notification layout,
 * which build installs as custom content. Call the setters first and build last, because the older
 * strategy hands its view to the builder only inside build.
 */
package com.dradatro.android.common.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.dradatro.android.common.AppResources;

/**
 * Helper class to help create proper notifications based on the current API level
 */
public class NotificationHelper {

    /**
     * Shared by both strategies; they are non-static inner classes so they can write to it.
     */
    private NotificationCompat.Builder builder;
    private NotificationStrategy strategy;

    public NotificationHelper(Context context) {
        builder = new NotificationCompat.Builder(context);

        builder.setColor(context.getResources().getColor(AppResources.Color.primary));

        // The choice is fixed at construction, and every later call goes to this strategy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            strategy = new CompatNotificationStrategy();
        } else {
            strategy = new RemoteNotificationStrategy(context);
        }
    }

    public void setSmallIcon(int resId) {
        builder.setSmallIcon(resId);
        // The small icon is always set on the builder. On older versions the strategy also shows
        // it inside the custom layout.
        strategy.setIcon(resId);
    }

    public void addAction(int iconId, String title, PendingIntent intent) {
        strategy.addButton(iconId, title, intent);
    }

    public void setTitle(String title) {
        strategy.setTitle(title);
    }

    public void setContentIntent(PendingIntent intent) {
        strategy.setIntent(intent);
    }

    public void setText(String text) {
        strategy.setText(text);
    }

    /**
     * applyContent runs before builder.build, so on older versions the RemoteViews are attached in
     * time.
     */
    public Notification build() {
        strategy.applyContent();
        return builder.build();
    }

    private interface NotificationStrategy {
        public void setIcon(int resId);

        public void addButton(int icon, String label, PendingIntent intent);

        public void setTitle(String title);

        public void setIntent(PendingIntent intent);

        public void setText(String text);

        public void applyContent();
    }

    private class RemoteNotificationStrategy implements NotificationStrategy {

        private RemoteViews remoteViews;
        /**
         * The layout offers two button slots; addButton fills them in order.
         */
        private int[] buttonIds = {AppResources.Id.notification_button1, AppResources.Id.notification_button2};
        private int buttonCount = 0;

        public RemoteNotificationStrategy(Context context) {
            this.remoteViews = new RemoteViews(context.getPackageName(), AppResources.Layout.notification);
        }

        @Override
        public void setIcon(int resId) {
            remoteViews.setImageViewResource(AppResources.Id.notification_icon, resId);
        }

        @Override
        public void addButton(int iconId, String label, PendingIntent intent) {
            // A third or later button is ignored, though the counter still grows. Only the icon is
            // shown; the label is not used.
            if (buttonCount < buttonIds.length) {
                remoteViews.setOnClickPendingIntent(buttonIds[buttonCount], intent);
                remoteViews.setImageViewResource(buttonIds[buttonCount], iconId);
                remoteViews.setViewVisibility(buttonIds[buttonCount], View.VISIBLE);
            }
            buttonCount++;
        }

        @Override
        public void setTitle(String title) {
            remoteViews.setTextViewText(AppResources.Id.notification_title, title);
            remoteViews.setViewVisibility(AppResources.Id.notification_title, View.VISIBLE);
        }

        @Override
        public void setIntent(PendingIntent intent) {
            // In both strategies the content intent goes onto the builder.
            builder.setContentIntent(intent);
        }

        @Override
        public void setText(String text) {
            remoteViews.setTextViewText(AppResources.Id.notification_text, text);
            remoteViews.setViewVisibility(AppResources.Id.notification_text, View.VISIBLE);
        }

        @Override
        public void applyContent() {
            // Replaces the builder's standard content with the filled layout.
            builder.setContent(remoteViews);
        }

    }

    private class CompatNotificationStrategy implements NotificationStrategy {
        @Override
        public void setIcon(int resId) {
            // Unused on API16 and above
        }

        @Override
        public void addButton(int iconId, String label, PendingIntent intent) {
            // Actions, title and text use the standard builder fields here, so no RemoteViews is
            // created.
            builder.addAction(iconId, label, intent);
        }

        @Override
        public void setTitle(String title) {
            builder.setContentTitle(title);
        }

        @Override
        public void setIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
        }

        @Override
        public void setText(String text) {
            builder.setContentText(text);
        }

        @Override
        public void applyContent() {
            // Unused on API16 and above
        }
    }
}
