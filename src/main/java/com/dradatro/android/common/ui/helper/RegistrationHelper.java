/*
 * Registers a new account with the web service and fills in the local login state from the result.
 * Callers set the request, an optional avatar path and a listener, then call onFinished. On
 * success the user id, token and login type are stored, the email and password are copied from the
 * request, an avatar file is uploaded if one exists, and a users-me request is sent. The
 * listener's onFinished fires only when that sync ends. On failure the listener's onError2
 * receives the code and an error dialog is shown on the UI thread.
 */
package com.dradatro.android.common.ui.helper;

import android.app.Activity;

import at.dradatro.server.comm.resources.data.auth.RegisterUserRequest;
import at.dradatro.server.comm.resources.data.auth.RegisterUserResponse;
import at.dradatro.server.comm.resources.data.user.MeResponse;
import at.dradatro.server.comm.resources.data.user.UploadAvatarResponse;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.sharing.provider.FacebookProvider;
import com.dradatro.android.common.ui.layout.DialogHelper;
import com.dradatro.android.common.util.AbilityManager;
import com.dradatro.android.common.util.webservice.ApiRequestFactory;
import com.dradatro.android.common.util.webservice.MeResponseCallback;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.webservice.WebService;
import com.dradatro.android.webservice.callbacks.ResponseCallback;

import java.io.File;

public class RegistrationHelper {

	/**
	 * Callbacks to the caller: onFinished after the sync that follows registration, onError2 with
	 * the code of a failed registration.
	 */
	public interface RegistrationListener {

		public void onFinished();

		public void onError2(final int errorCode);

	}

	/**
	 * Local file path of a chosen avatar; null means no avatar is set or uploaded.
	 */
	private String avatarPath;
	/**
	 * Must be set before onFinished, which throws otherwise; after success its email and password
	 * are copied into User.
	 */
	private RegisterUserRequest registerUserRequest;
	final User user = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
	private RegistrationListener listener;
	private Activity activity;

	public RegistrationHelper(Activity activity) {
		this.activity = activity;
	}

	public void setRegisterUserRequest(RegisterUserRequest req) {
		this.registerUserRequest = req;
	}

	public void setAvatarPath(String path) {
		this.avatarPath = path;
	}

	public void setListener(RegistrationListener listener) {
		this.listener = listener;
	}

	/**
	 * Sends the registration request asynchronously; results arrive in the callback below.
	 */
	public void onFinished() {
		if (registerUserRequest == null) {
			throw new IllegalArgumentException("registerUserRequest must not be null!");
		}
		WebService.registerUser(ApiRequestFactory.registerUser(registerUserRequest), new ResponseCallback() {

			@Override
			public void onSuccess(int responseCode, Object data) {

				// Any other payload type is ignored, and then neither the listener nor any dialog
				// is triggered.
				if (data instanceof RegisterUserResponse) {
					RegisterUserResponse response = (RegisterUserResponse) data;

					user.id.set(response.getUserId().longValue());
					user.uidt.set(response.getUidt());

					String accessToken = response.getAccessToken();
					ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().webserviceAccessToken.set(accessToken);
					// The token goes into the saved settings and into WebService, so the calls
					// made in finishRegistration use it.
					WebService.setSessionToken(accessToken);

					String fbToken = FacebookProvider.getFacebookApp(activity).getToken();
					// loginType becomes 2 when a non-empty Facebook token exists, otherwise 1.
					boolean hasFbToken = fbToken != null && !fbToken.equalsIgnoreCase("");
					if (hasFbToken) {
						user.loginType.set(2);
					} else {
						user.loginType.set(1);
					}

					// Runs after user.id is set, which uploadAvatar depends on.
					finishRegistration();
				}
			}

			@Override
			public void onError(final int errorCode, Exception e, String responseData) {
				// The listener is told directly in the callback, while the dialog is posted to the
				// UI thread.
				if (listener != null) {
					listener.onError2(errorCode);
				}

				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						// 460 shows the user-already-exists message, -500 the network error
						// message, and every other code the server error message.
						switch (errorCode) {
						case 460:
							DialogHelper.showDialog(
									activity,
									DialogHelper.getSingleButtonDialog(activity, AppResources.string.error_registration_failed_title,
											AppResources.string.user_already_exists, AppResources.string.ok));
							break;
						case -500:
							DialogHelper.showDialog(
									activity,
									DialogHelper.getSingleButtonDialog(activity, AppResources.string.error_registration_failed_title,
											AppResources.string.network_error, AppResources.string.ok));
							break;
						default:
							DialogHelper.showDialog(
									activity,
									DialogHelper.getSingleButtonDialog(activity, AppResources.string.error_registration_failed_title,
											AppResources.string.network_error_server, AppResources.string.ok));
							break;
						}
					};
				});
			}
		});
	}

	/**
	 * Clears the image cache of the avatar of the currently logged-in user
	 */
	private void clearAvatarCache() {
		// Uses the URL currently in User, so it must run after avatarUrl has been changed to the
		// URL whose cache entries should be dropped.
		String avatarUrl = user.avatarUrl.get();

		DiskCacheUtils.removeFromCache(avatarUrl, ImageLoader.getInstance().getDiskCache());
		MemoryCacheUtils.removeFromCache(avatarUrl, ImageLoader.getInstance().getMemoryCache());
	}

	private void finishRegistration() {
		user.email.set(registerUserRequest.getEmail());
		user.password.set(registerUserRequest.getPassword());

		// If no file exists at the path, no local URL is set and nothing is uploaded.
		if (avatarPath != null) {
			File avatarFile = new File(avatarPath);
			if (avatarFile.exists()) {
				String url = "file:///" + avatarPath;
				user.avatarUrl.set(url);

				// reset the avatar cache
				clearAvatarCache();
				// The upload runs alongside the users-me request; the listener does not wait for
				// it.
				uploadAvatar(avatarFile);
			}
		}

		// The listener is notified only from onSyncFinished.
		WebService.getMe(ApiRequestFactory.me(0l), new MeResponseCallback() {

			@Override
			public void onSuccess(int responseCode, Object data) {

				// Abilities and project configuration are updated before the base class handles
				// the response.
				if (data instanceof MeResponse) {
					MeResponse response = (MeResponse) data;
					AbilityManager.getInstance().updateFromResponse(response);
					ApplicationStatus.getInstance().getProjectConfiguration().handleUsersMeResponse(response);
				}

				super.onSuccess(responseCode, data);
			}

			@Override
			protected void onSyncFinished() {
				super.onSyncFinished();

				if (listener != null) {
					listener.onFinished();
				}
			}
		});
	}

	/**
	 * upload the avatar of the registered user
	 * 
	 * @param avatarFile
	 *            a file being the user's avatar
	 */
	private void uploadAvatar(File avatarFile) {
		// Uses the id stored when registration succeeded.
		WebService.uploadAvatar(user.id.get(), ApiRequestFactory.uploadAvatar(avatarFile), new ResponseCallback() {

			@Override
			public void onSuccess(int responseCode, Object data) {

				if (data != null && data instanceof UploadAvatarResponse) {
					UploadAvatarResponse response = (UploadAvatarResponse) data;
					String avatarUrl = response.getAvatarUrl();

					// A null URL keeps the local file URL, and so does an upload error.
					if (avatarUrl != null) {
						user.avatarUrl.set(avatarUrl);
					}
				}
			}

			@Override
			public void onError(int responseCode, Exception error, String responseBody) {

				// errors are ignored
			}
		});
	}

}
