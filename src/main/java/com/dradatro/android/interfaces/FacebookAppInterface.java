/*
 * Declares the Facebook operations the app calls, so screens depend on this contract and not on
 * the SDK directly. Results come back through listener callbacks rather than return values:
 * FacebookLoginListener for login and permission requests, and the nested listeners for the
 * profile, friends and app-request calls.
 */
package com.dradatro.android.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Facebook sign-in, permissions, profile, friends and app requests as the app uses them.
 */
public interface FacebookAppInterface {

    /**
     * The permissions a login asks for.
     */
    String[] READ_PERMISSIONS = new String[] { "public_profile", "email", "user_birthday", "user_friends" };

    void setAppId(String appId);

    void setSharingNotGrantedId(int stringId);

    /**
     * Supplies the implementation with the app-side services it calls back into.
     */
    void setFacebookAppReverseAccessInterface(FacebookAppReverseAccessInterface reverseAccess);

    String getToken();

    long getTokenExpiration();

    boolean hasValidSession(Context context);

    boolean hasPermission(String permission);

    boolean hasPermissions(String[] permissions);

    void requestExtendedPermission(Activity activity, String permission, FacebookLoginListener listener);

    void authorize(Activity activity, FacebookLoginListener listener);

    void logout();

    /**
     * Hosting activities forward their results here; SocialNetworkSettingsActivity passes on every
     * request code without filtering.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onResume(Activity activity);

    void requestMe(MeResponseListener listener);

    void requestMyFriends(Activity activity, Bundle params, MyFriendsResponseListener listener);

    void sendAppRequest(Activity activity, Bundle params, AppRequestListener listener);

    interface MeResponseListener {

        void onSuccess(FacebookMeResponse meResponse);

        /**
         * Errors arrive as a numeric code, not as an exception, unlike AppRequestListener.
         */
        void onError(int errorCode);
    }

    interface MyFriendsResponseListener {

        void onSuccess(FacebookFriends friends);

        void onError(int errorCode);
    }

    interface AppRequestListener {

        void onSuccess();

        void onError(Exception e);
    }
}
