// Stand-in for the Localytics SDK's com.localytics.android.Localytics (not rebuilt): records,
// uploads and shows nothing.
package com.localytics.android;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import java.util.Map;

public class Localytics {

    /**
     * Only RIGHT is defined here; the Localytics SDK's enum also has LEFT.
     */
    public enum InAppMessageDismissButtonLocation {
        RIGHT
    }

    public static void integrate(Context context) {
    }

    public static void setPushDisabled(boolean disabled) {
    }

    public static void setInAppMessageDismissButtonLocation(InAppMessageDismissButtonLocation location) {
    }

    public static void registerPush(String senderId) {
    }

    public static void setCustomerId(String customerId) {
    }

    public static void setCustomDimension(int dimension, String value) {
    }

    public static void tagScreen(String screen) {
    }

    public static void tagEvent(String event, Map<String, String> attributes) {
    }

    public static void upload() {
    }

    public static void openSession() {
    }

    public static void closeSession() {
    }

    public static void setInAppMessageDisplayActivity(FragmentActivity activity) {
    }

    public static void clearInAppMessageDisplayActivity() {
    }

    public static void dismissCurrentInAppMessage() {
    }

    public static void handleTestMode(Intent intent) {
    }

    public static void handlePushNotificationOpened(Intent intent) {
    }
}
