package com.dradatro.android.common;

import com.dradatro.android.common.devices.CommonSettings;

/**
 * Process-wide values of the running app: its market, keys, version and project configuration.
 * ApplicationBase fills them at start-up.
 */
public class ApplicationStatus {

    private static ApplicationStatus instance;

    ProjectConfiguration projectConfiguration;
    CommonSettings versionInfo = new CommonSettings();
    String appMarket = "GOOGLE";
    String loginClientId = "";
    String appSecret = "";
    // Kept here, not asked from the configuration: PedometerConfiguration.getFlurryApiKey reads it.
    String flurryApiKey = "";

    public static synchronized ApplicationStatus getInstance() {
        if (instance == null) {
            instance = new ApplicationStatus();
        }
        return instance;
    }

    public ProjectConfiguration getProjectConfiguration() {
        return projectConfiguration;
    }

    public void setProjectConfiguration(ProjectConfiguration projectConfiguration) {
        this.projectConfiguration = projectConfiguration;
    }

    public CommonSettings getVersionInfo() {
        return versionInfo;
    }

    public String getAppMarket() {
        return appMarket;
    }

    public String getLoginClientId() {
        return loginClientId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getFlurryApiKey() {
        return flurryApiKey;
    }
}
