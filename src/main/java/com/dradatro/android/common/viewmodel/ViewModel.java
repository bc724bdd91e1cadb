package com.dradatro.android.common.viewmodel;

import android.app.Activity;
import android.content.Context;

/**
 * Root view model of the app. The app's subclass (PedometerViewModel) creates the single instance;
 * getInstance hands that one back and never creates a plain ViewModel.
 */
public class ViewModel {

    protected static ViewModel instance;

    protected SettingsViewModel settingsViewModel;

    private Context applicationContext;
    private FacebookFriendsViewModel facebookFriendsViewModel;

    protected ViewModel() {
    }

    public static ViewModel getInstance() {
        return instance;
    }

    public SettingsViewModel getSettingsViewModel() {
        return settingsViewModel;
    }

    public void setApplicationContext(Context context) {
        this.applicationContext = context;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void createFacebookFriendsViewModel(Activity activity) {
        facebookFriendsViewModel = new FacebookFriendsViewModel();
    }

    public FacebookFriendsViewModel getFacebookFriendsViewModel() {
        return facebookFriendsViewModel;
    }
}
