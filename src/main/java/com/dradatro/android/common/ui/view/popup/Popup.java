/*
 * Builds a vertical panel holding an optional title and message from string resources set on
 * AnimatorConfig. The panel is shown in a popup window centred on the window's decor view and is
 * dismissed after SHOW_DURATION milliseconds. Whether the timer or an explicit call closes it,
 * dismiss cancels pending callbacks and calls the listener's onFinished once for that window.
 */
package com.dradatro.android.common.ui.view.popup;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A title and a message shown over a view for a few seconds.
 */
public class Popup {

    /**
     * Milliseconds before the popup closes itself.
     */
    private static final long SHOW_DURATION = 3000;

    public interface AnimatorListener {
        void onFinished();
    }

    public static class AnimatorConfig {
        private final Context context;
        private AnimatorListener listener;
        private int titleId;
        private int messageId;

        public AnimatorConfig(Context context) {
            this.context = context;
        }

        public AnimatorConfig setListener(AnimatorListener listener) {
            this.listener = listener;
            return this;
        }

        public AnimatorConfig setTitle(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public AnimatorConfig setMessage(int messageId) {
            this.messageId = messageId;
            return this;
        }

        public Popup build() {
            return new Popup(this);
        }
    }

    private final AnimatorConfig config;
    /**
     * A no-argument Handler binds to the looper of the thread that creates the Popup, and that
     * looper runs the delayed dismiss.
     */
    private final Handler handler = new Handler();
    private PopupWindow popupWindow;

    private Popup(AnimatorConfig config) {
        this.config = config;
    }

    public void show(Window window, View view) {
        LinearLayout content = new LinearLayout(config.context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xEE333333);
        // A resource id of 0 means unset, so that text view is left out; with both unset the panel
        // is empty.
        if (config.titleId != 0) {
            TextView title = new TextView(config.context);
            title.setText(config.titleId);
            content.addView(title);
        }
        if (config.messageId != 0) {
            TextView message = new TextView(config.context);
            message.setText(config.messageId);
            content.addView(message);
        }
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(window.getDecorView(), Gravity.CENTER, 0, 0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, SHOW_DURATION);
    }

    public void dismiss() {
        // Removing every pending callback stops the timer from firing after an explicit dismiss.
        handler.removeCallbacksAndMessages(null);
        // popupWindow is null after a dismiss, so repeated calls neither dismiss again nor notify
        // the listener a second time.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
            if (config.listener != null) {
                config.listener.onFinished();
            }
        }
    }
}
