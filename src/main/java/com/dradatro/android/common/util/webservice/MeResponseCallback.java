/*
 * Applies a MeResponse to the current user settings. It stores user data and uidt and queues each
 * notification on the MessageWhiteBoard, either as a URL message or as a dialog with a downloaded
 * image. It then updates the connection flag, applies promotion and product features, calls
 * setClean and finally the onSyncFinished hook. Responses of any other type and all errors change
 * nothing and skip the hook.
 */
package com.dradatro.android.common.util.webservice;

import android.graphics.drawable.Drawable;

import at.dradatro.server.comm.resources.data.notifications.Notification;
import at.dradatro.server.comm.resources.data.promotion.ProductSettings;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;
import at.dradatro.server.comm.resources.data.user.MeResponse;
import at.dradatro.server.comm.resources.data.user.UserData;
import at.dradatro.server.comm.resources.data.user.UserSettings;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.MessageWhiteBoard;
import com.dradatro.android.common.util.DradatroUtils;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.webservice.callbacks.ResponseCallback;

import java.util.List;

public class MeResponseCallback implements ResponseCallback
{
    /**
     * Fetched once in the constructor, so every later write goes to that same object.
     */
    private final User user;

    public MeResponseCallback()
    {
        super();

        this.user = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
    }

    @Override
    public void onSuccess(int statusCode, Object status)
    {
        if (status instanceof MeResponse)
        {
            MeResponse meResponse = (MeResponse) status;

            // getUserInfo and getUserData must not return null, because their results are used
            // directly and a null would throw NullPointerException.
            UserData userData = meResponse.getUserInfo().getUserData();
            UserSettings userSettings = meResponse.getUserInfo().getUserSettings();
            RedeemPromoCodeResponse promoData = meResponse.getPromotion();
            ProductSettings productSettings = meResponse.getProducts();

            // save user data
            user.setUserData(userData);
            user.uidt.set(userData.getUidt());

            // check for notifications
            List<Notification> notifications = meResponse.getNotifications();
            if (notifications != null)
            {
                for (final Notification notification : notifications)
                {
                    // With the constant first, a null notification type goes to the dialog branch
                    // instead of throwing.
                    if ("text/html".equals(notification.getNotificationType()))
                    {
                        final String notificationContent = DradatroUtils.processMobileUrl(
                                ViewModel.getInstance().getApplicationContext(), notification.getNotificationUrl());
                        MessageWhiteBoard.getInstance().addUrlMessage(notification.getNotificationTitle(),
                                notificationContent);
                    }
                    else
                    {
                        // The image is fetched inline in the loop, once for each non-HTML
                        // notification, before its dialog message is added.
                        Drawable imageDrawable = DradatroUtils.downloadDrawable(notification.getNotificationImageUrl());
                        MessageWhiteBoard.getInstance().addDialogMessage(
                                ViewModel.getInstance().getApplicationContext(), notification.getNotificationTitle(),
                                notification.getNotificationText(), notification.getActionLinkName(),
                                notification.getActionLink(), imageDrawable);
                    }
                }
            }

            // update MFP connection status
            if ((userSettings != null) && (userSettings.getMyFitnessPalConnected() != null))
            {
                // Both null checks are needed, since passing a null Boolean here would fail when
                // the value is unboxed.
                user.isMyFitnessPalConnected.set(userSettings.getMyFitnessPalConnected());
            }

            // check for promotional data
            if (promoData != null)
            {
                // update features if valid promotion
                ApplicationStatus.getInstance().getProjectConfiguration().validateAndSetPromoFeatures(promoData);

                // add promotional message
                MessageWhiteBoard.getInstance().addTextMessage(promoData.getWelcomeTitle(),
                        promoData.getWelcomeMessage());
            }

            // update product features
            ApplicationStatus.getInstance().getProjectConfiguration().validateAndSetProductFeatures(productSettings);

            // set the correct clean state
            user.setClean();

            // pass on successful sync
            onSyncFinished();
        }
    }

    /**
     * Called last, after setClean, and only when a MeResponse was fully processed.
     */
    protected void onSyncFinished()
    {
        // hook for subclasses, called after a successful sync
    }

    /**
     * Errors leave the user untouched and never reach onSyncFinished.
     */
    @Override
    public void onError(int statusCode, Exception e, String error)
    {
        // errors are ignored
    }
}
