/*
 * Lazily builds one shared TwitterAppInterface, initializing it with the consumer key and secret
 * from the project configuration and handing it the icon and text resources it shows.
 */
package com.dradatro.android.common.sharing.provider;

import android.content.Context;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.interfaces.TwitterAppInterface;
import com.dradatro.android.twitter.TwitterAppImpl;

public class TwitterProvider
{
	private static TwitterAppInterface instance;

	public static TwitterAppInterface getTwitterApp(final Context context)
	{
		if (instance == null)
		{
			instance = new TwitterAppImpl();

			ProjectConfiguration configuration = ApplicationStatus.getInstance().getProjectConfiguration();
			// The application context is passed rather than the caller's, so the process-wide
			// instance does not keep an activity alive.
			instance.initialize(context.getApplicationContext(),
					configuration.getTwitterAuthConsumerKey(),
					configuration.getTwitterAuthSecret());

			instance.setResources(AppResources.drawable.ic_action_twitter,
					AppResources.string.loading,
					context.getString(AppResources.string.finalizing),
					AppResources.string.initializing);
		}

		return instance;
	}
}
