/*
 * Hooks application start-up and version upgrades for the pedometer on top of ApplicationBase.
 * Start-up obtains the content provider data manager with the application, and each upgrade
 * recalculates the forced social-login flag from the stored user settings.
 */
package com.dradatro.android.pedometer;

import android.app.Application;

import com.dradatro.android.common.ApplicationBase;
import com.dradatro.android.pedometer.provider.ContentProviderDataManager;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;

public class PedometerApplication extends ApplicationBase {
    
        @Override
    public void onPreInit(Application app) {
        super.onPreInit(app);
        // The returned instance is discarded; the call is made here so the manager is obtained
        // with the application object before later code asks for it.
        ContentProviderDataManager.getInstance(app);
    }	
	
    @Override
    public boolean isDebuggable() {
        return false;
    }

    @Override
    public void onVersionUpgrade(Application app, int oldVersion, int newVersion) {
        super.onVersionUpgrade(app, oldVersion, newVersion);
        // An upgrade from version 16 or older by a Facebook-login user sets forceFacebookLogin to
        // true, and every other upgrade, for example from 17 to 20, sets it to false, so no
        // upgrade leaves an earlier value in place.
        if (oldVersion <= 16 && PedometerViewModel.getInstance().getSettingsViewModel().getUserSettings().isFacebookLogin()) {
            PedometerViewModel.getInstance().getSettingsViewModel().getGeneralSettings().forceFacebookLogin.set(true);
        } else {
            PedometerViewModel.getInstance().getSettingsViewModel().getGeneralSettings().forceFacebookLogin.set(false);
        }
    }
}
