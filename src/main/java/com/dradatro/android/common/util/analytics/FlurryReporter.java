/*
 * Sends named app analytics events, optionally with a string parameter map, to the Flurry agent
 * fetched from FlurryAgentHolder on each call. Each typed log method builds its event name and
 * parameters and passes them to onEvent or logEvent. Those two, and the session start and end
 * methods, call the agent only when the static analyticsEnabled flag is set and hasApiKey finds a
 * non-empty key; otherwise they write to the verbose log. Every forwarding method swallows any
 * Throwable, so an analytics failure never reaches the caller.
 */
package com.dradatro.android.common.util.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.flurry.FlurryAgentHolder;

import java.util.HashMap;
import java.util.Map;

public class FlurryReporter {

	/**
	 * Computed once when the class loads, so developer builds never reach the agent, and a
	 * configuration change after loading is not seen.
	 */
	protected final static boolean analyticsEnabled = !ApplicationStatus.getInstance().getProjectConfiguration().isDeveloperVersion();
	
	protected final Context context;

	public FlurryReporter(Context context) {
		super();
		// HTTPS is switched on for the agent before this instance can send any event.
		FlurryAgentHolder.getFlurryAgent(context).setUseHttps(true);
		this.context = context;
	}

	/**
	 * Only Facebook logins carry the token-service flag; dradatro logins send LoginType alone.
	 */
	public final void logLogin(boolean loginViaDradatro, boolean extendTokenServiceAvailable) {
		Map<String, String> params = new HashMap<String, String>();
		String type;
		if (loginViaDradatro) {
			type = "Normal";
		} else {
			params.put("FacebookAppExtendTokenServiceAvailable", extendTokenServiceAvailable ? "Yes" : "No");
			type = "Facebook";
		}
		params.put("LoginType", type);
		logEvent("App.Login", params);
	}

	public final void logLogout() {
		onEvent("App.Logout");
	}

	public final void logReviewRequest(String action, int appUsageFlashCount) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Action", action);
		// The parameter map holds only strings, so the count is sent as decimal text, e.g. 7
		// becomes "7".
		params.put("SessionCount", Integer.toString(appUsageFlashCount));
		logEvent("App.Review.Request", params);
	}

	public final void logSportSessionUploaded() {
		onEvent("SportSession.Uploaded");
	}

	public final void logFacebookShare(boolean autoShare) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Automatic", autoShare ? "Yes" : "No");
		logEvent("Share.Facebook.Done", params);
	}

	public final void logGplusShare() {
		onEvent("Share.Gplus.Done");
	}

	public final void logTwitterShare(boolean autoShare) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Automatic", autoShare ? "Yes" : "No");
		logEvent("Share.Twitter.Done", params);
	}

	public final void logMailShare() {
		onEvent("Share.Mail");
	}

	public final void logFacebookRegister() {
		onEvent("Register.Facebook");
	}

	public final void logEmailRegister() {
		onEvent("Register.Email");
	}

	public final void logProClicked(String type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Icon", type);
		logEvent("Pro.Clicked", params);
	}

	public final void logMusicPlayerOpened() {
		onEvent("Main.MusicPlayer.Opened");
	}

	public final void logFacebookTokenExpired(String type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Occurrence", type);
		logEvent("Facebook.AccessTokenExpired", params);
	}

	public final void logWhatsNewTourEnd(int screensSeenPercent) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("TourCompletedPercentage", Integer.toString(screensSeenPercent));
		logEvent("Tour.WhatsNew.End", params);
	}

	public void onEvent(String eventName) {
		try {
			// Both checks run on every call, so a key added to or removed from configuration takes
			// effect without creating a new reporter.
			if (analyticsEnabled && hasApiKey()) {
				FlurryAgentHolder.getFlurryAgent(context).onEvent(eventName);
			} else {
				Log.v("FlurryReporter", eventName);
			}
		} catch (Throwable t) {
			// nothing to do in case of failure
		}
	}

	public void logEvent(String eventName, Map<String, String> parameters) {
		try {
			if (analyticsEnabled && hasApiKey()) {
				FlurryAgentHolder.getFlurryAgent(context).onEvent(eventName, parameters);
			} else {
				// Without the agent, each parameter gets its own verbose line, e.g.
				// "App.Login.LoginType: Normal". An empty map logs nothing at all.
				for (String key : parameters.keySet()) {
					Log.v("FlurryReporter", eventName + "." + key + ": " + parameters.get(key));
				}
			}
		} catch (Throwable t) {
			// nothing to do in case of failure
		}
	}

	public final void startFlurrySession(Activity activity) {
		try {
			if (analyticsEnabled && hasApiKey()) {
				// The key is read from configuration again here rather than cached, so it is the
				// same value hasApiKey has just checked.
				FlurryAgentHolder.getFlurryAgent(context).onStartSession(activity, ApplicationStatus.getInstance().getProjectConfiguration().getFlurryApiKey());
			} else {
				Log.v("FlurryReporter", "onStartSession");
			}
		} catch (Throwable t) {
			// nothing to do in case of failure
		}
	}

	public final void endFlurrySession(Activity activity) {
		try {
			if (analyticsEnabled && hasApiKey()) {
				FlurryAgentHolder.getFlurryAgent(context).onEndSession(activity);
			} else {
				Log.v("FlurryReporter", "onEndSession");
			}
		} catch (Throwable t) {
			// nothing to do in case of failure
		}
	}

	/**
	 * A null or empty key counts as absent; any other string counts as present, including one made
	 * only of spaces.
	 */
	public final boolean hasApiKey() {
		String flurryApiKey = ApplicationStatus.getInstance().getProjectConfiguration().getFlurryApiKey();
		if (flurryApiKey == null || flurryApiKey.equals("")) {
			return false;
		}
		return true;
	}

	public void logFacebookInvite(int invites, int existingUsers) {
		Map<String, String> params = new HashMap<String, String>();
		// String.valueOf gives the same decimal text as Integer.toString elsewhere in this class.
		params.put("NrOfInvite", String.valueOf(invites));
		params.put("NrOfUsers", String.valueOf(existingUsers));
		logEvent("Facebook.Invite", params);
	}

	public void logWeatherConditionsReceived() {
		onEvent("Weather.CurrentConditions.Received");
	}

	public final void logPartnerAccountsOpened() {
		onEvent("Settings.PartnerAccounts.Opened");
	}

	public final void logMfpConnectClicked() {
		onEvent("Settings.PartnerAccoutns.MFP.Connect");
	}

	public final void logMfpConnected() {
		onEvent("Settings.PartnerAccounts.MFP.Connected");
	}

	public final void logMfpDisconnected() {
		onEvent("Settings.PartnerAccounts.MFP.Disconnect");
	}

	/**
	 * Sent under the Settings.PartnerAccounts prefix, separate from the App.Login event sent by
	 * logLogin.
	 */
	public final void logLoginDradatro() {
		onEvent("Settings.PartnerAccounts.LoginDradatro");
	}
}
