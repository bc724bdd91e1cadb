/*
 * Lazily creates one FacebookAppInterface for the whole process and wires it to this app's
 * configuration and services. On the first call it picks the app id for the production or staging
 * environment and sets the permission-denied message resource. It also installs a callback object
 * through which the implementation parses JSON, reports permission errors, turns on auto sharing
 * and stores login tokens. Later calls return the same instance and ignore their context.
 */
package com.dradatro.android.common.sharing.provider;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.facebook.FacebookShareHelper;
import com.dradatro.android.common.elnetec.ErrorLogger;
import com.dradatro.android.common.facebook.FacebookApp;
import com.dradatro.android.common.util.gson.CalendarDeserializer;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.interfaces.FacebookAppInterface;
import com.dradatro.android.interfaces.FacebookAppReverseAccessInterface;

import java.util.Calendar;

public class FacebookProvider
{
	private static FacebookAppInterface instance;

	public static FacebookAppInterface getFacebookApp(final Context context)
	{
		// The context only matters on the first call, when the app id string is resolved from it.
		if (instance != null)
		{
			return instance;
		}
		else
		{
			instance = new FacebookApp();

			String appId;
			if (ApplicationStatus.getInstance().getProjectConfiguration().useProductionEnvironment())
			{
				appId = context.getString(AppResources.string.flavor_facebook_app_id);
			}
			else
			{
				appId = context.getString(AppResources.string.flavor_facebook_app_id_staging);
			}

			instance.setAppId(appId);
			instance.setSharingNotGrantedId(AppResources.string.sharing_permission_not_granted);
			instance.setFacebookAppReverseAccessInterface(new FacebookAppReverseAccessInterface()
			{
				@Override
				public <T> T toJson(String json, Class<T> clazz)
				{
					// setVersion(1.0) makes Gson skip fields marked with a @Since version above
					// 1.0, and the registered adapter handles Calendar fields.
					Gson gson = new GsonBuilder()
							.setVersion(1.0)
							.registerTypeAdapter(Calendar.class, new CalendarDeserializer())
							.create();

					Log.d("FacebookApp", "GraphUserCallback " + json);
					return gson.fromJson(json, clazz);
				}

				@Override
				public void reportFacebookAppRequestPermissionExceiption(Exception e)
				{
					ErrorLogger.logException("FacebookApp.RequestNewPermission", e);
				}

				@Override
				public void enableAutoSharing()
				{
					FacebookShareHelper.enableAutoShareFacebook();
				}

				@Override
				public void onLoginSuceeded(String accessToken, long accessTokenExpirationTime)
				{
					User user = ViewModel.getInstance().getSettingsViewModel().getUserSettings();

					// Each successful login overwrites the token and expiry held in the settings
					// user.
					user.fbAccessToken.set(accessToken);
					user.fbAccessTokenExpirationTime.set(accessTokenExpirationTime);
				}
			});
		}


		return instance;
	}
}
