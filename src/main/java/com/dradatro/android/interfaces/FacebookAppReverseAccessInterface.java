package com.dradatro.android.interfaces;

/**
 * What the Facebook wrapper asks of the app: JSON parsing, error reporting and storing the login.
 */
public interface FacebookAppReverseAccessInterface {

    <T> T toJson(String json, Class<T> clazz);

    void reportFacebookAppRequestPermissionExceiption(Exception e);

    void enableAutoSharing();

    void onLoginSuceeded(String accessToken, long accessTokenExpirationTime);
}
