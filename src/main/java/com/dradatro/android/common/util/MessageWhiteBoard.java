/*
 * Keeps a process-wide queue of text, dialog and URL messages and presents them one at a time on
 * an activity. showMessages removes the first message and, on the UI thread, either shows it in a
 * non-cancelable popup dialog or starts the message board activity with its URL. Each OK press in
 * the dialog pulls the next message into the same dialog, and after the last one it dismisses the
 * dialog, empties the queue and notifies the listener and the caller's Refreshable. The
 * currentDialog field is what keeps a second call from opening another dialog while one is
 * showing.
 */
package com.dradatro.android.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.R;
import com.dradatro.android.common.behaviour2.handler.Refreshable;
import com.dradatro.android.common.ui.activities.MessageWhiteBoardActivity;
import com.dradatro.android.common.ui.layout.DialogHelper;
import com.dradatro.android.common.ui.layout.PopupDialogBuilder;

import java.util.LinkedList;
import java.util.List;

public class MessageWhiteBoard {
    private static MessageWhiteBoard instance;


    public static MessageWhiteBoard getInstance() {
        if (instance == null) {
            instance = new MessageWhiteBoard();
        }

        return instance;
    }

    private PopupDialogBuilder currentDialog;
    private final List<Message2> messages;
    private MessageListener listener;

    private MessageWhiteBoard() {
        messages = new LinkedList<Message2>();
    }

    /**
     * Only a non-empty message is queued; a null title becomes an empty string in Message2.
     */
    public void addTextMessage(String title, String message) {
        if (message != null && !message.equals("")) {
            addMessage(new DialogMessage(title, message));
        }
    }

    /**
     * Both title and message must be non-empty; link text, link URL and image are optional and may
     * be null.
     */
    public void addDialogMessage(Context context, String title, String message, String linkText, String linkUrl, Drawable image) {
        if (!DateUtil.isEmpty(title) && !DateUtil.isEmpty(message)) {
            addMessage(new DialogMessage(title, message, linkText, linkUrl, image));
        }
    }

    /**
     * Only the URL is required; the title may be null.
     */
    public void addUrlMessage(String title, String url) {
        if (!DateUtil.isEmpty(url)) {
            addMessage(new UrlMessage(title, url));
        }
    }

    /**
     * Queues without any checks and calls the listener's onDismissed for every message added.
     */
    public void addMessage(Message2 message) {
        messages.add(message);

        if (listener != null) {
            listener.onDismissed();
        }
    }

    public void showMessages(Activity activity, Refreshable callback) {
        showMessages(activity, MessageWhiteBoardActivity.class, callback);
    }

    /**
     * Three outcomes: an empty queue just refreshes the callback; with no dialog yet, or a dialog
     * that exists but is not showing, the next message is shown; otherwise only a log line is
     * written. Because && binds tighter than ||, a builder whose getDialog() returns null counts
     * as busy.
     */
    public void showMessages(Activity activity, Class<? extends MessageWhiteBoardActivity> messageBoardClass, Refreshable callback) {

        if (messages.isEmpty()) {
            if (callback != null) {
                callback.refresh();
            }

        } else if (currentDialog == null || currentDialog.getDialog() != null && !currentDialog.getDialog().isShowing()) {

            // The message is taken off the queue on the calling thread, before the UI work below
            // runs.
            final Message2 firstMessage = messages.remove(0);
            final PopupDialogBuilder.PositiveListener positiveListener = new PopupDialogBuilder.PositiveListener() {
                @Override
                public void onClicked(PopupDialogBuilder dialog) {
                    // Reached when OK is pressed on the last message: clearMessages also drops
                    // currentDialog, so the next showMessages call can build a new dialog.
                    if (messages.isEmpty()) {
                        DialogHelper.dismissDialog(activity, dialog.getDialog());
                        clearMessages();

                        if (listener != null) {
                            listener.onAccepted();
                        }

                        if (callback != null) {
                            callback.refresh();
                        }
                    } else {
                        final Message2 nextMessage = messages.remove(0);

                        if (nextMessage instanceof DialogMessage) {
                            DialogMessage dialogMessage = (DialogMessage) nextMessage;
                            // The next dialog message replaces the content of the same dialog and
                            // passes this listener again, so each OK press advances one message.
                            dialog.pushDialog(nextMessage.title, dialogMessage.message, activity.getString(R.string.ok), null, dialogMessage.linkText, 0, this, null,
                                    createLinkListener(activity, dialogMessage));

                            if (dialogMessage.image != null) {
                                dialog.setImage(dialogMessage.image);
                            }
                        } else {
                            // A URL message in the middle of the chain starts the board activity
                            // while the dialog stays open; the next OK continues with the queue.
                            UrlMessage urlMessage = (UrlMessage) nextMessage;
                            Intent intent = new Intent(activity, messageBoardClass);
                            intent.putExtra("url", urlMessage.url);
                            activity.startActivity(intent);

                            activity.overridePendingTransition(R.anim.slide_in_message_whiteboard, R.anim.delay_message_whiteboard);
                        }
                    }
                }
            };

            // runOnUiThread runs the block at once when already on the UI thread and otherwise
            // posts it, so the dialog and activity calls happen on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (firstMessage instanceof DialogMessage) {
                        currentDialog = new PopupDialogBuilder(activity);
                        DialogMessage dialogMessage = (DialogMessage) firstMessage;

                        currentDialog.init(dialogMessage.title, dialogMessage.message, activity.getString(R.string.ok), null, dialogMessage.linkText, 0, positiveListener, null,
                                createLinkListener(activity, dialogMessage));
                        currentDialog.setCancelable(false);
                        currentDialog.setBackNavigationEnabled(false);
                        currentDialog.setOnDismissListener(callback);

                        if (dialogMessage.image != null) {
                            currentDialog.setImage(dialogMessage.image);
                        }

                        DialogHelper.showDialog(activity, currentDialog.getDialog());
                    } else {
                        // When the first message is a URL, currentDialog is left unchanged and the
                        // callback is refreshed immediately; remaining messages wait for a later
                        // showMessages call.
                        UrlMessage urlMessage = (UrlMessage) firstMessage;
                        Intent intent = new Intent(activity, messageBoardClass);
                        intent.putExtra("url", urlMessage.url);
                        activity.startActivityForResult(intent, 8126);

                        if (callback != null) {
                            callback.refresh();
                        }

                        activity.overridePendingTransition(R.anim.slide_in_message_whiteboard, R.anim.delay_message_whiteboard);
                    }
                }
            });
        } else {
            Log.d(ApplicationStatus.getInstance().getProjectConfiguration().getApplicationLogTag(), "MessageWhiteBoard::showMessages, dialog already created");
        }
    }

    /**
     * The neutral button gets a listener only when both link text and link URL are non-empty.
     */
    private static PopupDialogBuilder.NeutralListener createLinkListener(final Activity activity, DialogMessage dialogMessage) {
        if (DateUtil.isEmpty(dialogMessage.linkText) || DateUtil.isEmpty(dialogMessage.linkUrl)) {
            return null;
        }
        final String linkUrl = dialogMessage.linkUrl;
        return new PopupDialogBuilder.NeutralListener() {
            @Override
            public void onNeutralClicked(PopupDialogBuilder dialog) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                activity.startActivity(intent);
            }
        };
    }

    private void clearMessages() {
        currentDialog = null;
        if (messages != null)
            messages.clear();
    }

    public boolean hasMessages() {
        return messages.isEmpty() == false;
    }

    /**
     * Each message keeps a non-null title; null becomes an empty string.
     */
    private abstract class Message2 {
        String title;

        public Message2(String title) {
            this.title = title != null ? title : "";
        }
    }

    private class DialogMessage extends Message2 {
        public String message;
        public String linkText;
        public String linkUrl;
        public Drawable image;

        public DialogMessage(String title, String message) {
            super(title);
            // The message text is likewise never null, while the link fields and image set by the
            // five-argument constructor may be.
            this.message = message != null ? message : "";
        }

        public DialogMessage(String title, String message, String linkText, String linkUrl, Drawable image) {
            this(title, message);
            this.linkText = linkText;
            this.linkUrl = linkUrl;
            this.image = image;
        }
    }

    private class UrlMessage extends Message2 {
        public String url;

        public UrlMessage(String title, String url) {
            super(title);
            // The URL is stored as given and sent as the "url" extra to the board activity.
            this.url = url;
        }
    }



    /**
     * onAccepted fires after OK on the last queued message; onDismissed fires from addMessage on
     * each new message.
     */
    public interface MessageListener {
        public void onAccepted();

        public void onDismissed();
    }


}
