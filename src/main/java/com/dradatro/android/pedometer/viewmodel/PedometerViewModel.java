/*
 * Acts as the app-wide root view model: getInstance builds the single instance with pedometer
 * settings on first use, and the screen view models hang off it. The current-session model is
 * created on its first get, the history model only by createHistoryViewModel, and the sharing
 * model anew on every create. The destroy methods drop a model so that the next create or get
 * builds a fresh one.
 */
package com.dradatro.android.pedometer.viewmodel;

import android.app.Activity;
import android.content.Context;

import com.dradatro.android.common.viewmodel.ViewModel;

public class PedometerViewModel extends ViewModel {
	private CurrentSessionViewModel currentSessionViewModel;	
	private HistoryViewModel historyViewModel;
	private SocialSharingViewModel socialSharingViewModel;
	
	@Override
	public PedometerSettingsViewModel getSettingsViewModel() {
		return (PedometerSettingsViewModel) super.getSettingsViewModel();
	}

	/**
	 * Private, so instances come only from getInstance.
	 */
	private PedometerViewModel() {
		super();
		settingsViewModel = new PedometerSettingsViewModel();
	}

	public static PedometerViewModel getInstance() {
		// Creates the instance on the first call; later calls return the same object.
		if (PedometerViewModel.instance == null) {
			PedometerViewModel.instance = new PedometerViewModel();
		}	
		
		return (PedometerViewModel) PedometerViewModel.instance;
	}	
	
	@Override
	public void setApplicationContext(Context context) {
		super.setApplicationContext(context);
	}

	public CurrentSessionViewModel getCurrentSessionViewModel() {
		if (currentSessionViewModel==null) {
			currentSessionViewModel = new CurrentSessionViewModel();
		}
				
		return currentSessionViewModel;
	}
	
	public void destroyCurrentSessionViewModel() {
		currentSessionViewModel=null;
	}	
	
	public void createHistoryViewModel(Activity activity) {
		// Keeps an existing history model, so a new activity passed here is ignored unless
		// destroyHistroyViewModel ran first.
		if (historyViewModel==null) {
			historyViewModel = new HistoryViewModel(activity);
		}
	}
	
	public HistoryViewModel getHistoryViewModel() {
		// Returns null until createHistoryViewModel has run, or after destroyHistroyViewModel.
		return historyViewModel;
	}
	
	public void destroyHistroyViewModel() {
		historyViewModel=null;
	}

	public void createSocialSharingViewModel(Activity activity) {
		// Replaces any existing sharing model on every call.
		socialSharingViewModel = new SocialSharingViewModel(activity);	
	}

	public SocialSharingViewModel getSocialSharingViewModel() {
		return socialSharingViewModel;
	}	
}
