package com.dradatro.android.common;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dradatro.android.common.util.AppSettingsLoader;
import com.dradatro.android.common.util.DeviceInfo;
import com.dradatro.android.common.util.DradatroUtils;
import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.common.util.settings.Setting;
import com.dradatro.android.common.util.webservice.ApiRequestFactory;
import com.dradatro.android.common.viewmodel.AppSettings;
import com.dradatro.android.common.viewmodel.GeneralSettings;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.webservice.WebService;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Start-up of an app. The app names its ProjectConfiguration class in the manifest's application
 * meta-data "PROJECT_CONFIGURATION"; optional meta-data: "APP_MARKET" (default GOOGLE),
 * "LOGIN_CLIENT_ID", "APP_SECRET", "FLURRY_API_KEY". The web service's base URL is the setting
 * GeneralSettings.customBaseUrl (preference key "customBaseUrl") when set, else the built-in host;
 * the weather service's is GeneralSettings.weatherBaseUrl (key "weatherBaseUrl").
 */
public class ApplicationBase extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Every Setting reads and writes through the preferences set here.
        Setting.initializeSetting(this);
        Logger2.initialize(this);
        Logger2.initLogging(isDebuggable(), false);

        ApplicationStatus status = ApplicationStatus.getInstance();
        Bundle metaData;
        try {
            metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            status.versionInfo.versionCode = packageInfo.versionCode;
            status.versionInfo.versionName = packageInfo.versionName;
            status.versionInfo.version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        if (metaData == null) {
            metaData = new Bundle();
        }
        status.appMarket = metaData.getString("APP_MARKET", status.appMarket);
        status.loginClientId = metaData.getString("LOGIN_CLIENT_ID", status.loginClientId);
        status.appSecret = metaData.getString("APP_SECRET", status.appSecret);
        status.flurryApiKey = metaData.getString("FLURRY_API_KEY", status.flurryApiKey);

        onPreInit(this);

        // Registered before init: the trackers init creates read the configuration back.
        ProjectConfiguration configuration;
        try {
            configuration = (ProjectConfiguration) Class.forName(metaData.getString("PROJECT_CONFIGURATION")).newInstance();
        } catch (Exception e) {
            throw new RuntimeException("no ProjectConfiguration named in the manifest meta-data PROJECT_CONFIGURATION", e);
        }
        status.setProjectConfiguration(configuration);
        configuration.init(this);

        ViewModel viewModel = ViewModel.getInstance();
        viewModel.setApplicationContext(this);
        GeneralSettings generalSettings = viewModel.getSettingsViewModel().getGeneralSettings();
        int lastVersion = generalSettings.lastStartedVersionCode.get();
        int currentVersion = status.versionInfo.versionCode;
        if (lastVersion != -1 && lastVersion < currentVersion) {
            onVersionUpgrade(this, lastVersion, currentVersion);
        }
        generalSettings.lastStartedVersionCode.set(currentVersion);

        User user = viewModel.getSettingsViewModel().getUserSettings();
        // processMobileUrl resolves {base_url} by the configuration's own rule (custom URL first).
        WebService.init(this, DradatroUtils.processMobileUrl(this, "http://{base_url}"), status.getLoginClientId(),
                ApiRequestFactory.loginUser(user.email.get().toString(), user.password.get().toString()),
                ApiRequestFactory.loginFacebookUser(user.fbAccessToken.get()), DeviceInfo.getManufacturer(),
                DeviceInfo.getModel(), DeviceInfo.getAndroidVersion(), DeviceInfo.getSimInfo(this), null,
                DeviceInfo.getScreenResolution(this), null);
        WebService.setSessionToken(generalSettings.webserviceAccessToken.get());

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        AppSettings appSettings = viewModel.getSettingsViewModel().getAppSettings();
        appSettings.appStartCount.set(appSettings.appStartCount.get() + 1);
        new AppSettingsLoader().load();
    }

    /**
     * Runs before the project configuration is created.
     */
    public void onPreInit(Application app) {
    }

    public boolean isDebuggable() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Runs once on the first start after the version code grew.
     */
    public void onVersionUpgrade(Application app, int oldVersion, int newVersion) {
    }
}
