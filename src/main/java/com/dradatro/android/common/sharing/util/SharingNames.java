/*
 * Static helpers that turn a share target's package into a short service key and format a display
 * name, optionally with the logged-in user's first name.
 */
package com.dradatro.android.common.sharing.util;

import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;

import java.util.Locale;

public class SharingNames
{

	/**
	 * Null gives null and unknown packages come back unchanged; both mail packages map to "mail".
	 */
	public static String getServiceName(String packageName)
	{
		if (packageName == null)
			return null;

		if (packageName.equals("com.facebook.katana"))
		{
			return "facebook";
		}
		else if (packageName.equals("com.whatsapp"))
		{
			return "whatsapp";
		}
		else if (packageName.equals("com.twitter.android"))
		{
			return "twitter";
		}
		else if (packageName.equals("com.google.android.apps.plus"))
		{
			return "gplus";
		}
		else if (packageName.equals("com.google.android.gm") || packageName.equals("com.google.android.exchange"))
		{
			return "mail";
		}
		else if (packageName.equals("com.android.mms"))
		{
			return "sms";
		}
		else
		{
			return packageName;
		}
	}

	public static String formatDisplayName(String displayName, boolean showUserName)
	{
		if (showUserName)
		{
			User user = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
			if (user.isUserLoggedIn())
			{
				return user.firstName.get() + " " + displayName;
			}
			else
			{
				// displayName must be non-empty here, as substring(0, 1) throws otherwise.
				// Locale.US keeps the uppercasing independent of the device locale, so "runner"
				// becomes "Runner".
				return displayName.substring(0, 1).toUpperCase(Locale.US) + displayName.substring(1);
			}
		}
		return displayName;
	}

}
