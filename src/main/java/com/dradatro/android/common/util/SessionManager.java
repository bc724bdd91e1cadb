/*
 * Manages the logged-in user's server session. logout2 and clearUserData tear it down.
 * refreshSession rebuilds it by registering a login handler and either logging in again or going
 * straight to the me request. Each successful me response updates AbilityManager and the project
 * configuration and refreshes the UI before the caller's callback runs. User state is read from
 * the shared ViewModel settings, so every method acts on the user stored there.
 */
package com.dradatro.android.common.util;

import android.content.Context;

import at.dradatro.server.comm.resources.data.auth.LoginFacebookUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserResponse;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Response;
import at.dradatro.server.comm.resources.data.user.MeResponse;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.sharing.provider.FacebookProvider;
import com.dradatro.android.common.util.flurry.AdxTracker;
import com.dradatro.android.common.util.flurry.TrackingReporters;
import com.dradatro.android.common.util.webservice.ApiRequestFactory;
import com.dradatro.android.common.util.webservice.LoginCallback;
import com.dradatro.android.common.util.webservice.MeResponseCallback;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.webservice.RequestFactory;
import com.dradatro.android.webservice.WebService;
import com.dradatro.android.webservice.callbacks.ResponseCallback;

public class SessionManager {

    /**
     * Returns true only when a user was logged in and has now been logged out. Otherwise it only
     * refreshes the UI and returns false, which clearUserData uses to decide whether to reset
     * local data itself.
     */
    public boolean logout2(Context context) {
        boolean isSuccessful = false;
        User sv = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
        if (sv.isUserLoggedIn()) {
            if (sv.hasFacebookAccessToken()) {
                FacebookProvider.getFacebookApp(context).logout();
            }
            // The session token is cleared before the server logout call. Then the stored user,
            // the abilities, the gold membership and the stored access token are reset in turn.
            WebService.setSessionToken(null);
            WebService.logout(null);
            sv.resetUser();
            sv.setClean();
            AbilityManager.getInstance().clear();
            ApplicationStatus.getInstance().getProjectConfiguration().resetGoldMembership();
            ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().webserviceAccessToken.restoreDefaultValue(true);

        	// A fresh tracking session starts for the logged-out state.
        	TrackingReporters.getReporter().startSession();
        	AdxTracker.getInstance().setOnMainScreen(true);
            isSuccessful = true;
        } else {
        	ApplicationStatus.getInstance().getProjectConfiguration().updateUi(context);
        }
        return isSuccessful;
    }

    /**
     * Does nothing when no user is logged in, and callback is then never called. callback may be
     * null.
     */
    public void refreshSession(final Context context, final ResponseCallback callback) {
        User sv = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
        if (sv.isUserLoggedIn()) {
            String token = ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().webserviceAccessToken.get();
            // Without a stored token, a login handler for the user's provider is registered and
            // the user logs in before the profile is fetched. With a token, only the Dradatro
            // handler is registered and the profile is fetched directly.
            if (DateUtil.isEmpty(token)) {
                if (sv.isDradatroLogin()) {
                    WebService.setAccountLoginHandler(ApiRequestFactory.loginUser(sv.email.get().toString(), sv.password.get().toString()));
                } else if (sv.isFacebookLogin()) {
                    WebService.setFbLoginHandler(ApiRequestFactory.loginFacebookUser(sv.fbAccessToken.get()));
                }

                loginAndFetchMe(context, callback);
            } else {
                WebService.setAccountLoginHandler(ApiRequestFactory.loginUser(sv.email.get().toString(), sv.password.get().toString()));
                fetchMe(context, callback);
            }
        }
    }

    /**
     * Chains two requests: a login through WebService.login with the factory for the stored
     * provider, then the me request on success. Errors from either step are forwarded to callback.
     */
    private void loginAndFetchMe(final Context context, final ResponseCallback callback) {
        User sv = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
        // Kept in a final local so the anonymous callback can pass it to the me request.
        final Long routesUpdatedAt = getRoutesUpdatedAt();
        if (sv.isUserLoggedIn()) {
            RequestFactory<LoginUserRequest, LoginUserResponse> loginUserRequestFactory = null;
            RequestFactory<LoginFacebookUserRequest, LoginUserResponse> loginFacebookUserRequestFactory = null;
            WebService.LoginProvider loginProvider = null;

            // Any login that is not a Dradatro login takes the Facebook branch. Exactly one of
            // the two factories is non-null.
            if (sv.isDradatroLogin()) {
                loginUserRequestFactory = ApiRequestFactory.loginUser(sv.email.get().toString(), sv.password.get().toString());
                loginProvider = WebService.LoginProvider.Dradatro;
            } else {
                loginFacebookUserRequestFactory = ApiRequestFactory.loginFacebookUser(sv.fbAccessToken.get());
                loginProvider = WebService.LoginProvider.Facebook;
            }

            WebService.login(loginUserRequestFactory, loginFacebookUserRequestFactory, new LoginCallback(loginProvider) {

                @Override
                public void onLoginSucceeded(LoginV2Response loginResponse, boolean userChanged) {
                    WebService.getMe(ApiRequestFactory.me(routesUpdatedAt), new MeResponseCallback() {
                        @Override
                        public void onSuccess(int statusCode, Object entity) {
                            // The superclass handling runs first, before abilities and
                            // configuration are updated.
                            super.onSuccess(statusCode, entity);
                            // Abilities and project configuration are updated whenever the entity
                            // is a MeResponse, with or without a callback.
                            if (entity instanceof MeResponse) {
                                AbilityManager.getInstance().updateFromResponse((MeResponse) entity);
                                ApplicationStatus.getInstance().getProjectConfiguration().handleUsersMeResponse((MeResponse) entity);
                                ApplicationStatus.getInstance().getProjectConfiguration().updateUi(context);
                            }
                            // Unlike fetchMe, the callback gets success here even when the entity
                            // is not a MeResponse.
                            if (callback != null) {
                                callback.onSuccess(statusCode, entity);
                            }
                        }

                        @Override
                        public void onError(int statusCode, Exception exception, String errorMsg) {
                            super.onError(statusCode, exception, errorMsg);
                            if (callback != null) {
                                callback.onError(statusCode, exception, errorMsg);
                            }
                        }
                    });
                }

                // Left empty, so this background re-login displays nothing here.
                @Override
                public void showLoginError(int errorTitleId, int errorMessageId, int statusCode, LoginV2Response loginResponse) {
                }

                @Override
                public void onError(int statusCode, Exception exception, String errorMsg) {
                    super.onError(statusCode, exception, errorMsg);
                    if (callback != null) {
                        callback.onError(statusCode, exception, errorMsg);
                    }
                }
            });
        }
    }

    /**
     * Uses the existing token without a login step. On success, the caller's callback runs only
     * when the entity is a MeResponse and is not called otherwise.
     */
    private void fetchMe(final Context context, final ResponseCallback callback) {
        WebService.getMe(ApiRequestFactory.me(getRoutesUpdatedAt()), new MeResponseCallback() {
            @Override
            public void onSuccess(int statusCode, Object entity) {
                super.onSuccess(statusCode, entity);
                if(entity instanceof MeResponse) {
                    AbilityManager.getInstance().updateFromResponse((MeResponse) entity);
                    ApplicationStatus.getInstance().getProjectConfiguration().handleUsersMeResponse((MeResponse) entity);
                    ApplicationStatus.getInstance().getProjectConfiguration().updateUi(context);
                    if (callback != null) {
                        callback.onSuccess(statusCode, entity);
                    }
                }
            }

            @Override
            public void onError(int statusCode, Exception exception, String errorMsg) {
                super.onError(statusCode, exception, errorMsg);
                if (callback != null) {
                    callback.onError(statusCode, exception, errorMsg);
                }
            }
        });
    }

    /**
     * Logs a logged-in user out; otherwise only resets the local user data.
     */
    public void clearUserData(Context context) {
        // A false result means no user was logged in, but the stored user fields are still reset
        // and marked clean.
        if (!logout2(context)) {
            User sv = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
            sv.resetUser();
            sv.setClean();
        }
    }

    /**
     * Returns null here; both me requests pass the value as-is to ApiRequestFactory.me. The method
     * is public and non-final, so subclasses can supply a value.
     */
    public Long getRoutesUpdatedAt() {
        return null;
    }

}
