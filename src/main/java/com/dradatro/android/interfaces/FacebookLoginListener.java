package com.dradatro.android.interfaces;

/**
 * Result of a Facebook login or permission request.
 */
public interface FacebookLoginListener {

    void onLoginSucceeded(String accessToken, long accessTokenExpirationTime);

    void onLoginFailed(boolean canceled, Exception exception);
}
