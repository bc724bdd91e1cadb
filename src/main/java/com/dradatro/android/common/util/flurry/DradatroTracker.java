/*
 * Implements TrackingReporter by sending calls to three sinks: a FlurryReporter built in the
 * constructor, a Google Analytics Tracker created lazily by ensureTracker, and AdxTracker for the
 * Registration event. The enable flags are read once from the project configuration at
 * construction. Every Google Analytics hit goes through ensureTracker. It returns false when
 * analytics is disabled or the context is null, and it resends the user dimensions whenever the
 * stored membership status no longer matches the settings.
 */
package com.dradatro.android.common.util.flurry;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.common.util.analytics.FlurryReporter;
import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;

import gueei.binding.Observable;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DradatroTracker implements TrackingReporter {

	protected boolean googleAnalyticsEnabled = false;
	/**
	 * Overwritten in the constructor: AdX is on only when the configuration enables it and the
	 * build is not a developer version.
	 */
	protected boolean adxEnabled = true;
	protected Tracker tracker;
	protected boolean developerMode = false;
	private final FlurryReporter reportingStore;
    private String goProSource;
	private String lastScreen;
	/**
	 * The membership status sent with the last user dimensions; ensureTracker compares it with the
	 * current setting.
	 */
	private String membershipStatus;


	public DradatroTracker(final Context context) {
		reportingStore = new FlurryReporter(context);
		ProjectConfiguration appConfig = ApplicationStatus.getInstance().getProjectConfiguration();
		adxEnabled = appConfig.isAdxTrackingEnabled() && !appConfig.isDeveloperVersion();
		googleAnalyticsEnabled = appConfig.isGoogleAnalyticsTrackingEnabled();
		developerMode = appConfig.isDeveloperVersion();

	}

	@Override
	public void trackLogin(final Context context, final int loginSourceType, final boolean success,final String stage,final boolean first) {
		// Types -1 and 4 never reach Flurry, and the boolean passed is whether the type is 1.
		if(loginSourceType != -1 && loginSourceType != 4) {
			reportingStore.logLogin(loginSourceType == 1,success);
			getLoginMethodName(loginSourceType);
		}

		if (ensureTracker(context) && loginSourceType != -1) {
			// A skip in the first session sends no analytics event. Otherwise, type 2 with first
			// true gives the action "login.first_session", and type 4 with first false gives
			// "skip.other_session".
			if(first && loginSourceType == 4) return;
			String sourceName = loginSourceType != 4 ? "login." : "skip.";
			String actionName = first ? sourceName + "first_session" : sourceName + "other_session";
		
			if (googleAnalyticsEnabled)
				trackEvent(context, "login", actionName , stage , null );
        }

	}

	/**
	 * Types 1 to 3 map to a name; any other type gives null.
	 */
	public String getLoginMethodName(int loginSourceType){
        String loginMethod = null;
        switch(loginSourceType) {
            case 1:
                loginMethod = "Email";
                break;
            case 2:
                loginMethod = "Facebook";
                break;
            case 3:
                loginMethod = "Gplus";
                break;
            default:
                break;
        }

        return loginMethod;
    }

	private String getLoginSourceName(int loginSourceType) {
		// Unknown types, including -1, fall through with "skip".
		String loginMethod = "skip";
		switch(loginSourceType) {
			case 1:
				loginMethod = "dradatro";
				break;
			case 2:
				loginMethod = "facebook";
				break;
			case 3:
				loginMethod = "gplus";
				break;
			case 4:
				loginMethod = "skip";
				break;
			default:
				break;
		}

		return loginMethod;
	}



	@Override
	public void trackLoginConflict(final Context context,final int loginSourceType) {
		if(ensureTracker(context)){
			// Sent on every call whenever analytics is available, even for type -1.
			if (googleAnalyticsEnabled) trackEvent(context, "login", getLoginSourceName(loginSourceType), "conflicting_user", null );
		}
		if(ensureTracker(context) && loginSourceType != -1){
			Observable loginTracked = ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().loginTracked;
			// The second event goes out only while the loginTracked setting is false; setting it
			// to true suppresses it on later calls.
			if(((Boolean)loginTracked.get())){
				return;
			}
			loginTracked.set(true);
			// The start count is read as an int and widened to long for the event value.
			Long appStartCount = (long) ViewModel.getInstance().getSettingsViewModel().getAppSettings().appStartCount.get().intValue();
			if (googleAnalyticsEnabled) trackEvent(context, "login", getLoginSourceName(loginSourceType), "error.conflicting_user", appStartCount);
		}
	}



	@Override
	public void trackRegistration(final Context context, final int loginSourceType, final String stage) {
		// Only types 1 and 2 reach Flurry, but the AdX Registration event is attempted for every
		// type.
		switch (loginSourceType) {
			case 1:
				reportingStore.logEmailRegister();
				break;
			case 2:
				reportingStore.logFacebookRegister();
				break;
		}

		sendAdxEvent(context, AdxTracker.AdXEvent.REGISTRATION);
	}


	@Override
	public void startSession() {
		reportingStore.logLogout();
	}
	
	@Override
	public void setCustomValue(final String key,final int value) {
		reportingStore.logReviewRequest(key,value);
	}

	public void flushTracking(final Context context){
		reportingStore.logSportSessionUploaded();
	}

	public void onTrackingStart(final Context context) {
	}

	public void trackFacebookShare(final Context context, final String viewController, final boolean isPerDefaultPostText) {
		reportingStore.logFacebookShare(isPerDefaultPostText);
		if(ensureTracker(context)) trackEvent(context, "social_sharing", "facebook", "share." + viewController, null );
	}

	@Override
	public void trackGplusShare(final Context context, final String viewController) {
		reportingStore.logGplusShare();
		if(ensureTracker(context)) trackEvent(context, "social_sharing", "gplus", "share_explicit." + viewController, null );

	}

	@Override
	public void trackTwitterShare(final Context context, final String viewController, final boolean isPerDefaultPostText) {
		reportingStore.logTwitterShare(isPerDefaultPostText);
		if(ensureTracker(context)) trackEvent(context, "social_sharing", "twitter", "share." + viewController, null );
	}

	@Override
	public void trackMailShare(final Context context, final String viewController) {
		reportingStore.logMailShare();
		if(ensureTracker(context)) trackEvent(context, "social_sharing", "mail", "share." + viewController, null );
	}

	@Override
	public void trackSettingsChanged() {
		reportingStore.logMusicPlayerOpened();
	}

	@Override
	public void setUserLabel(final String label) {
		reportingStore.logFacebookTokenExpired(label);
	}

	@Override
	public void setSourceType(final int eSourceType) {
		reportingStore.logWhatsNewTourEnd(eSourceType);
	}


	@Override
	public void onEvent(final String action) {
		reportingStore.onEvent(action);
	}

	@Override
	public void registerActivity(final Activity activity) {
		reportingStore.startFlurrySession(activity);
	}

	@Override
	public void unregisterActivity(final Activity activity) {
		reportingStore.endFlurrySession(activity);
	}

	@Override
	public void trackCustomMetric(final int key,final int value) {
		reportingStore.logFacebookInvite(key,value);
	}

	@Override
	public void trackAppSession() {
		reportingStore.logWeatherConditionsReceived();
		
	}

	@Override
	public void trackPause() {
		reportingStore.logPartnerAccountsOpened();
	}

	@Override
	public void trackSync() {
		reportingStore.logMfpConnectClicked();
	}
	
	@Override
	public void trackSessionStart() {
		reportingStore.logMfpConnected();
	}
	
	@Override
	public void trackSessionEnd() {
		reportingStore.logMfpDisconnected();
	}
	
	@Override
	public void trackError() {
		reportingStore.logLoginDradatro();
	}
	


	
	protected void sendAdxEvent(final Context context, AdxTracker.AdXEvent adxEvent, AdxCustomData adxCustomData)
	{
		// Sends only when AdX is enabled; exceptions from AdxTracker are swallowed.
		if(adxEnabled) {
			try {
				AdxTracker.getInstance().trackAdxEvent(adxEvent,adxCustomData);
			} catch(Exception e) {
			}
		}
	}

	protected void sendAdxEvent(final Context context, AdxTracker.AdXEvent adxEvent)
	{
		// The custom data is built before the enabled check, so it is assembled even when AdX is
		// off.
		AdxCustomData adxCustomData = AdxTracker.buildCustomData(context);
		sendAdxEvent(context, adxEvent, adxCustomData);
	}

	protected boolean ensureTracker(final Context context) {
		// Disabled analytics or a null context skips every Google Analytics hit.
		if (!googleAnalyticsEnabled || context == null) return false;
		if (tracker != null) {
			// A changed membership status resends the user dimensions before the caller's hit.
			if(!ViewModel.getInstance().getSettingsViewModel().getUserSettings().membershipStatus.get().equals(membershipStatus)) {
				sendUserDimensions();
			}
			return true;
		}
		// Developer builds use the staging tracker id, and all other builds use the live id.
		int trackerResId = developerMode ? AppResources.StringIds.flavor_google_analytics_id_staging : AppResources.StringIds.flavor_google_analytics_id_live;
		String trackerId = context.getString(trackerResId);
		String appName = getAppName(context);

		if (trackerId == null) {
			return false;
		} else {
			// Created once and kept; the user dimensions are sent right after creation.
			tracker = GoogleAnalytics.getInstance(context).newTracker(trackerId);
			tracker.setAppName(appName);
			sendUserDimensions();
		}
		
		return true;
	}
	
	
	protected String getAppName(Context context) {
		return context.getString(AppResources.StringIds.flavor_google_analytics_app_name);
	}
	
	private void sendUserDimensions() {
		User userSettings = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
		// The user id is set only for logged-in users and cleared to null otherwise, so later hits
		// carry it or not to match.
		String uid = userSettings.isUserLoggedIn() ? userSettings.uidt.get() : null;
		tracker.set("&uid", uid);
		
		// Stored in both states, so ensureTracker compares against the setting's value and not the
		// "logged_out" text sent below.
		membershipStatus = userSettings.membershipStatus.get();

		if(userSettings.isUserLoggedIn()) {

			Long dateLong = userSettings.loginDate.get();

			// The login time in milliseconds is formatted as year-month-day in the device's
			// default time zone.
			Date date = new Date(dateLong);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String dateFormatted = sdf.format(date);

			// custom dimensions: 1 login date, 2 age, 3 gender, 4 membership, 7 user id
			HitBuilders.AppViewBuilder appViewBuilder = new HitBuilders.AppViewBuilder()
					.setCustomDimension(1, dateFormatted )
					.setCustomDimension(2, String.valueOf(userSettings.getAge()))
					.setCustomDimension(3, userSettings.gender.get())
					.setCustomDimension(4, userSettings.membershipStatus.get());


			// Dimension 7 repeats the user id and is added only when one exists.
			if(uid != null)  appViewBuilder.setCustomDimension(7, uid );

			tracker.send(appViewBuilder.build());
		}
		else {

			// Logged-out users get only dimension 4.
			HitBuilders.AppViewBuilder appViewBuilder = new HitBuilders.AppViewBuilder()
					.setCustomDimension(4, "logged_out" );
			tracker.send(appViewBuilder.build());

		}
	}

	@Override
	public void trackScreen(final Context context, String screenName) {
		Logger2.debug("DradatroCommonTracker", "screen:" + screenName);
		if(context == null)  return;
		if (ensureTracker(context)) {
			// The screen name is set on the tracker, so later hits from it also carry this name.
			tracker.setScreenName(screenName);
			tracker.send(new HitBuilders.AppViewBuilder().build());

			lastScreen = screenName;
		}

	}



	public void trackGoPro(Context context, final String sourceName) {
        goProSource = sourceName;
		// Flurry records the click even when Google Analytics is off.
		reportingStore.logProClicked(sourceName);

		if (ensureTracker(context)) {
			trackEvent(context, "go_pro", "click", sourceName, null );
		}
	}
	
	public void trackCrossPromo(Context context, final String promoName) {
		if (ensureTracker(context)) {
			trackEvent(context, "cross_promo", "show", promoName, null );
		}
	}

	/**
	 * This overload does nothing here.
	 */
	@Override
	public void trackEvent(Context context, String event) {
	}

	@Override
	public void trackEvent(Context context,  String category,  String action,  String label,  Long value) {
		Logger2.debug("DradatroCommonTracker", "event: category:" + category + "   action: " + action +"  label: "+ label + " value:"+ value);
		if (ensureTracker(context)) {
			HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
					.setCategory(category)
					.setAction(action)
					.setLabel(label);
			// The value is attached only when given; a null value sends the event without one.
			if(value!=null) eventBuilder.setValue(value);


			tracker.send(eventBuilder.build());
		}
	}



}
