/*
 * Turns a login web-service response into stored session state and a subclass hook call, or turns
 * a failure into title and message resource ids for showLoginError. onSuccess first stores a
 * numeric code for the provider given at construction and then branches on the response type. A
 * LoginV2Response stores its access token and reports whether registration is needed. A
 * LoginUserResponse updates id, login time, uidt and token, and fires a UserIdEvent synchronously
 * when the id changed. onError picks resources from the status code and the provider, and parses
 * the body only for status 403.
 */
package com.dradatro.android.common.util.webservice;

import at.dradatro.server.comm.resources.data.auth.LoginUserResponse;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Response;

import com.google.gson.Gson;
import com.dradatro.android.common.R;
import com.dradatro.android.common.util.event.EventManager;
import com.dradatro.android.common.util.event.UserIdEvent;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.webservice.WebService;
import com.dradatro.android.webservice.WebService.LoginProvider;
import com.dradatro.android.webservice.callbacks.ResponseCallback;

public abstract class LoginCallback implements ResponseCallback
{
    private final LoginProvider loginProvider;

    /**
     * A null provider is rejected here because onSuccess switches on it, and a switch on a null
     * enum value throws NullPointerException.
     */
    public LoginCallback(final LoginProvider loginProvider)
    {
        if (loginProvider == null)
            throw new IllegalArgumentException("loginProvider must not be null!");

        this.loginProvider = loginProvider;
    }

    /**
     * Subclass hook; when the server answered with a LoginUserResponse, it gets a null response
     * and shouldRegister false.
     */
    public abstract void onLoginSucceeded(final LoginV2Response loginResponse, final boolean shouldRegister);

    @Override
    public void onSuccess(int statusCode, Object status)
    {
        // The settings object is fetched once and changed in place, and the provider code below is
        // written even when status matches neither response type.
        final User currentUser = ViewModel.getInstance().getSettingsViewModel().getUserSettings();

        // set user's selected login provider
        int currentLoginProvider = -1;
        // Stored codes are Dradatro 1, Facebook 2, Google 3 and Docomo 5. Any other provider
        // stores -1.
        switch (this.loginProvider)
        {
        case Dradatro:
            currentLoginProvider = 1;
            break;
        case Facebook:
            currentLoginProvider = 2;
            break;
        case Google:
            currentLoginProvider = 3;
            break;
        case Docomo:
            currentLoginProvider = 5;

            // user has successfully connected docomo
            currentUser.isDocomoConnected.set(true);
            break;
        default:
            break;
        }

        // save current login provider
        currentUser.loginType.set(currentLoginProvider);

        if (status instanceof LoginV2Response)
        {
            LoginV2Response loginResponse = (LoginV2Response) status;

            // getRegistered may return null, and null counts as false, so shouldRegister is true
            // only for Boolean.TRUE.
            final Boolean requiresRegistration = loginResponse.getMe().getRegistered();
            final boolean shouldRegister = (requiresRegistration != null) && requiresRegistration;

            // set current access token
            ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().webserviceAccessToken.set(loginResponse
                    .getAccessToken());
            // The stored settings and the WebService session get the same token, so the two stay
            // in step.
            WebService.setSessionToken(loginResponse.getAccessToken());

            onLoginSucceeded(loginResponse, shouldRegister);
        }
        else if (status instanceof LoginUserResponse)
        {
            final LoginUserResponse loginResponse = (LoginUserResponse) status;

            // remember the previous user id to detect a change of user
            long oldUserId = currentUser.id.get();

            final long newUserId = loginResponse.getUserId();

            // update session data
            currentUser.id.set(newUserId);
            // The login date is stored as epoch milliseconds.
            currentUser.loginDate.set(System.currentTimeMillis());
            currentUser.uidt.set(loginResponse.getUidt());

            // save returned token when it is set
            if (loginResponse.getAccessToken() != null)
            {
                ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().webserviceAccessToken
                        .set(loginResponse.getAccessToken());
                WebService.setSessionToken(loginResponse.getAccessToken());
            }

            // The hook runs before the event below. Because fire runs its observers on this
            // thread, they finish before setClean is called.
            onLoginSucceeded(null, false);

            // For example, an old id of 5 and a new id of 5 fire nothing, while an old id of 5 and
            // a new id of 7 fire UserIdEvent(7).
            if (oldUserId != newUserId)
            {
                // notify observers that the user id has changed
                EventManager.getInstance().fire(new UserIdEvent(newUserId));
            }

            // mark the user settings as clean
            currentUser.setClean();
        }
    }

    /**
     * UI hook for failures. errorResponse is the empty instance unless a 403 body was parsed into
     * it.
     */
    public abstract void showLoginError(final int errorTitleId, final int errorMessageId, final int statusCode,
            final LoginV2Response errorResponse);

    @Override
    public void onError(int statusCode, Exception e, String data)
    {
        int errorTitleId;
        int errorMessageId;

        // Starts as an empty instance and is replaced only when a 403 arrives with a non-null
        // body, so the other cases pass an empty response.
        LoginV2Response errorResponse = new LoginV2Response();
        if (data != null)
        {
            if (statusCode == 403)
            {
                // parse the error body of a conflicting user response (403)
                errorResponse = new Gson().fromJson(data, LoginV2Response.class);
            }
        }

        // Every case assigns both ids, so both are definitely assigned before showLoginError, as
        // Java requires.
        switch (statusCode)
        {
        // These two codes share the generic login-failed title and network error message.
        case -500:
        case 401:
            errorTitleId = R.string.error_login_failed_title;
            errorMessageId = R.string.network_error;
            break;
        // Invalid user or password
        case 402:
            errorTitleId = R.string.error_login_failed_title;
            errorMessageId = R.string.invalid_user_or_password;
            break;
        // Conflicting user
        case 403:
            // For 403 the message depends on the provider; the last two branches yield the same
            // pair of ids.
            if (loginProvider == LoginProvider.Dradatro)
            {
                errorTitleId = R.string.error_login_failed_title;
                errorMessageId = R.string.user_already_exists;
            }
            else if (loginProvider == LoginProvider.Google)
            {
                errorTitleId = R.string.error_login_failed_title;
                errorMessageId = R.string.registration_conflicting_user;
            }
            else if (loginProvider == LoginProvider.Docomo)
            {
                errorTitleId = R.string.docomo_connect_error_user_already_connected_title;
                errorMessageId = R.string.docomo_connect_error_user_already_connected_message;
            }
            else
            {
                errorTitleId = R.string.error_login_failed_title;
                errorMessageId = R.string.registration_conflicting_user;
            }
            break;
        // General server error
        default:
            // Any status not listed above, such as 404 or 500, falls here, and only one provider
            // gets a different title and message.
            if (loginProvider == LoginProvider.Google)
            {
                errorTitleId = R.string.error_login_failed_title;
                errorMessageId = R.string.network_error_server;
            }
            else if (loginProvider == LoginProvider.Docomo)
            {
                errorTitleId = R.string.docomo_connect_error_dradatro_unreachable_title;
                errorMessageId = R.string.docomo_connect_error_dradatro_unreachable_message;
            }
            else
            {
                errorTitleId = R.string.error_login_failed_title;
                errorMessageId = R.string.network_error_server;
            }
            break;
        }
        // This single call is the only exit, so every status reaches showLoginError exactly once.
        showLoginError(errorTitleId, errorMessageId, statusCode, errorResponse);
    }
}
