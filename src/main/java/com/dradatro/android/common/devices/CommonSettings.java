package com.dradatro.android.common.devices;

/**
 * Version of the installed app, read from its PackageInfo at start-up.
 */
public class CommonSettings {
    public int versionCode;
    public String versionName = "";
    public String version = "";
}
