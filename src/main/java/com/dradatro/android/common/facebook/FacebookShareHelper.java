/*
 * Posts an activity to Facebook through the web service, but only after the Facebook session is
 * found valid and the publish_actions permission is held. If that permission is missing, it is
 * requested first, and on success the returned token and expiry are stored in the user settings
 * before posting. Failures go to the caller's callback: code 1001 when there is no valid session,
 * and code 1000 when the permission request fails. One shared helper is built lazily from the
 * first context it is given.
 */
package com.dradatro.android.common.facebook;

import android.app.Activity;
import android.content.Context;

import at.dradatro.server.comm.resources.data.socialmedia.SocialMediaPostActivityRequest;
import at.dradatro.server.comm.resources.data.socialmedia.SocialMediaPostResponse;

import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.interfaces.FacebookAppInterface;
import com.dradatro.android.interfaces.FacebookLoginListener;
import com.dradatro.android.webservice.RequestFactory;
import com.dradatro.android.webservice.WebService;
import com.dradatro.android.webservice.callbacks.ResponseCallback;

public class FacebookShareHelper
{
	/**
	 * Built on the first getInstance call and reused for every later call.
	 */
	private static FacebookShareHelper instance;
	private FacebookAppInterface facebookApp;

	private FacebookShareHelper(Context context)
	{
		// The Facebook app object is looked up once, using the context given to the first caller.
		facebookApp = com.dradatro.android.common.sharing.provider.FacebookProvider.getFacebookApp(context);
	}

	/**
	 * Once the instance exists, the context passed here is ignored.
	 */
	public static FacebookShareHelper getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new FacebookShareHelper(context);
		}

		return instance;
	}

	private void sendPost(final RequestFactory<SocialMediaPostActivityRequest, SocialMediaPostResponse> requestFactory, final ResponseCallback responseCallback)
	{
		// Reads the token from facebookApp at send time rather than caching it, so the permission
		// path posts after the new login has completed.
		WebService.postToFacebook(facebookApp.getToken(), requestFactory, responseCallback);
	}

	public static void enableAutoShareFacebook()
	{
		// Static and independent of the instance; it only turns on the general autoShareFacebook
		// setting.
		ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().autoShareFacebook.set(true);
	}

	public void shareActivity(Activity activity, final RequestFactory<SocialMediaPostActivityRequest, SocialMediaPostResponse> requestFactory, final ResponseCallback responseCallback)
	{
		if (facebookApp.hasValidSession(activity))
		{
			if (facebookApp.hasPermission("publish_actions"))
			{
				sendPost(requestFactory, responseCallback);
			}
			else
			{
				facebookApp.requestExtendedPermission(activity, "publish_actions",
						new FacebookLoginListener()
						{
							@Override
							public void onLoginSucceeded(String fbAccessToken, long expireDate)
							{
								// The new token and its expiry are written to the user settings
								// before posting.
								User settings = ViewModel.getInstance().getSettingsViewModel().getUserSettings();

								settings.fbAccessToken.set(fbAccessToken);
								settings.fbAccessTokenExpirationTime.set(expireDate);

								sendPost(requestFactory, responseCallback);
							}

							@Override
							public void onLoginFailed(boolean isCancel, Exception exception)
							{
								// Both cancelled and failed requests report code 1000; isCancel is
								// not passed on.
								responseCallback.onError(1000, exception, null);
							}
						});
			}
		}
		else
		{
			// No exception is attached when the session is invalid.
			responseCallback.onError(1001, null, null);
		}
	}
}
