package com.dradatro.android.common.ui.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dradatro.android.common.AppStartConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ui.activities.RegistrationAdditionsActivity;
import com.dradatro.android.common.ui.activities.WhatsNewActivity;
import com.dradatro.android.common.ui.activities.base.BaseActivity;
import com.dradatro.android.common.viewmodel.ViewModel;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class PostLoginFlowHelper {

	/**
	 * Class names of ancestor activities, with the nearest parent last. The list is handed on
	 * through the "parentActivityList" extra.
	 */
	private ArrayList<String> parentActivityList;
	private Class<?> parentActivityClass = null;
	private final BaseActivity activity; 
	
	public PostLoginFlowHelper(BaseActivity originActivity) {
		this.activity = originActivity;
	}
	
	/**
	 * Retrieve the parentActivityList from the starting intent.
	 */
	public void restoreParentActivityStack() {
		// first, get the stack (= parent activities) of the previous activity
		if (activity.getIntent().getExtras() != null
				&& activity.getIntent().getExtras().containsKey("parentActivityList")) {
			try {
				parentActivityList = activity.getIntent().getExtras().getStringArrayList("parentActivityList");

				// Pops the top entry. For example, [A, B, C] gives parentActivityClass C and
				// leaves [A, B], which is forwarded so C can pop B next. An unknown name throws
				// before the remove, leaving the parent null.
				if (!parentActivityList.isEmpty()) {
					// take the last parentClass and remove its entry from the stack
					parentActivityClass = Class.forName(parentActivityList.get(parentActivityList.size() - 1));
					parentActivityList.remove(parentActivityList.size() - 1);
				}
			} catch (ClassNotFoundException e) {
			}
		}
	}
	
	/**
	 * Does nothing unless restoreParentActivityStack loaded a parent class.
	 */
	public void navigateToParent() {
		if (parentActivityClass != null) {
			// navigate to the parent activity class
			Intent intent = new Intent(activity, parentActivityClass);
			intent.putStringArrayListExtra("parentActivityList", parentActivityList);
			activity.startActivity(intent);
		}
	}
	
	public void startMainActivity(boolean consecutiveLogin) {
		ApplicationStatus.getInstance().getProjectConfiguration().updateUi(activity);
		AppStartConfiguration config = ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration();

		boolean loggedIn = ViewModel.getInstance().getSettingsViewModel().getUserSettings().isUserLoggedIn();
		// Must run before versionCode is overwritten below. Otherwise isAppUpgraded would compare
		// the installed version with itself and always return false.
		boolean showWhatsNew = isAppUpgraded(activity);

		try {
			int version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
			ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().versionCode.set(version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// only show registration additions if the user is logged in AND the
		// project wants to show the additions AND is filled
		boolean showAdditions = loggedIn && config.shouldShowRegistrationAdditions() && !config.getFeatureNames().isEmpty();

		// load the main activity dynamically (depending on the configuration)
		Class<?> mainActivityClass = null;
		// The main activity class name comes from config.getMainActivityClassName(). If it can't be
		// loaded, nothing is started, including What's New and the additions screen.
		try {
			mainActivityClass = Class.forName(config.getMainActivityClassName());
		} catch (ClassNotFoundException e1) {
			Log.e(
					ApplicationStatus.getInstance().getProjectConfiguration().getApplicationLogTag(),
					"PostLoginFlowHelper::start, cannot find main activity class "
							+ config.getMainActivityClassName());
		}

		if (mainActivityClass != null) {
			// on a consecutive login, start the main activity again

			if (consecutiveLogin) {
				// Only a consecutive login restarts the main activity. CLEAR_TOP drops any
				// activities above an existing instance of it.
				Intent mainIntent = new Intent(activity, mainActivityClass);
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mainIntent.putExtra("consecutiveLogin", true);
				activity.startActivity(mainIntent);
			}

			// Starts stack in call order, so the additions screen sits above What's New, which
			// sits above the main activity.
			if (showWhatsNew) {
				Intent intent = new Intent(activity, WhatsNewActivity.class);
				activity.startActivity(intent);
			}

			if (showAdditions) {
				Intent i = new Intent(activity, RegistrationAdditionsActivity.class);
				activity.startActivity(i);
			}
		}
	}

	/**
	 * Determines if the current version of the app is upgraded by comparing the
	 * current version to the stored version.
	 * 
	 * @return true if there have been an update
	 */
	public static boolean isAppUpgraded(Context context) {
		// Returns false when there are no What's New items, when the market is "BLACKBERRY", or
		// when the package lookup fails.
		boolean newVersion = false;

		AppStartConfiguration config = ApplicationStatus.getInstance().getProjectConfiguration()
				.getAppStartConfiguration();

		if (config.getWhatsNewItems() != null && config.getWhatsNewItems().size() != 0
				&& !ApplicationStatus.getInstance().getAppMarket().equals("BLACKBERRY")) {
			try {
				int version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
				int oldVersion = ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().versionCode.get();

				// old version is -1 on a fresh install
				if (oldVersion < version) {
					// The user was already logged in on a previous fresh
					// install?
					if (oldVersion == -1) {
						// A stored -1 counts as an upgrade only when isUpgrade is set. Otherwise
						// any lower stored code counts: stored 41 with installed 42 gives true,
						// and stored 42 gives false.
						if (ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isUpgrade.get()) {
							newVersion = true;
						}
					} else {
						newVersion = true;
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				// should not happen
			}
		}

		return newVersion;
	}

	private static final String KEY_REGISTRATION_BENEFITS_SEEN = "hasSeenRegistrationBenefits";

	public static boolean hasSeenRegistrationBenefits(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_REGISTRATION_BENEFITS_SEEN, false);
	}

	/**
	 * Recorded when the registration benefits are shown, so "Try app" shows them only once.
	 */
	public static void setRegistrationBenefitsSeen(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_REGISTRATION_BENEFITS_SEEN, true).apply();
	}
	
}
