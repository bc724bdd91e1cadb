// Stand-in for the maker's Facebook SDK wrapper com.dradatro.android.common.facebook.FacebookApp
// (it only talks to Facebook, which is not rebuilt): authorize() signs in at once with a token made
// from the app id the caller set; the profile and the (empty) friend list are Graph-style JSON
// parsed through the app's own parser. Nothing is posted anywhere.
package com.dradatro.android.common.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradatro.android.interfaces.FacebookAppInterface;
import com.dradatro.android.interfaces.FacebookAppReverseAccessInterface;
import com.dradatro.android.interfaces.FacebookFriends;
import com.dradatro.android.interfaces.FacebookLoginListener;
import com.dradatro.android.interfaces.FacebookMeResponse;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Sign-in state lives in token, tokenExpiration and permissions: authorize fills all three and
 * reports the token to reverseAccess and then the listener, logout clears them, and requestMe and
 * requestMyFriends report error -1 while token is null. reverseAccess is called without a null
 * check, so set it before authorize, requestExtendedPermission or any request made once signed in.
 */
public class FacebookApp implements FacebookAppInterface {

    private static final String ME_JSON = "{\"id\":\"100000000000001\",\"email\":\"facebook.user@example.com\","
            + "\"first_name\":\"Facebook\",\"last_name\":\"User\",\"gender\":\"male\"}";
    private static final long TOKEN_LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;

    private String appId;
    private FacebookAppReverseAccessInterface reverseAccess;
    private String token;
    private long tokenExpiration;
    private final Set<String> permissions = new HashSet<String>();

    @Override
    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public void setSharingNotGrantedId(int stringId) {
    }

    @Override
    public void setFacebookAppReverseAccessInterface(FacebookAppReverseAccessInterface reverseAccess) {
        this.reverseAccess = reverseAccess;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public long getTokenExpiration() {
        return tokenExpiration;
    }

    @Override
    public boolean hasValidSession(Context context) {
        return token != null;
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    @Override
    public boolean hasPermissions(String[] permissions) {
        return this.permissions.containsAll(Arrays.asList(permissions));
    }

    @Override
    public void requestExtendedPermission(Activity activity, String permission, FacebookLoginListener listener) {
        permissions.add(permission);
        if ("publish_actions".equals(permission)) {
            reverseAccess.enableAutoSharing();
        }
        authorize(activity, listener);
    }

    @Override
    public void authorize(Activity activity, FacebookLoginListener listener) {
        token = "facebook-token:" + appId;
        tokenExpiration = System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS;
        permissions.addAll(Arrays.asList(READ_PERMISSIONS));
        reverseAccess.onLoginSuceeded(token, tokenExpiration);
        listener.onLoginSucceeded(token, tokenExpiration);
    }

    @Override
    public void logout() {
        token = null;
        tokenExpiration = 0;
        permissions.clear();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void requestMe(MeResponseListener listener) {
        if (token == null) {
            listener.onError(-1);
        } else {
            listener.onSuccess(reverseAccess.toJson(ME_JSON, FacebookMeResponse.class));
        }
    }

    @Override
    public void requestMyFriends(Activity activity, Bundle params, MyFriendsResponseListener listener) {
        if (token == null) {
            listener.onError(-1);
        } else {
            listener.onSuccess(reverseAccess.toJson("{\"data\":[]}", FacebookFriends.class));
        }
    }

    @Override
    public void sendAppRequest(Activity activity, Bundle params, AppRequestListener listener) {
        listener.onSuccess();
    }
}
