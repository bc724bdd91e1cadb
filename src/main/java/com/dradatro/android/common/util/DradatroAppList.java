/*
 * Assembles a static list of AppEntry suggestions for related apps. Candidates are offered in a
 * fixed order, each with a primary package and optional fallback packages, and only those with
 * none of these packages installed are kept. Entries are deduplicated by appName, and the list
 * stops growing at maxApps. Each call clears and refills the same static list and returns it, so a
 * list returned earlier changes on the next call.
 */
package com.dradatro.android.common.util;

import android.content.Context;

import com.dradatro.android.common.AppResources;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds the list of related apps whose package is not installed, at most maxApps entries. The
 * order of calls in getDradatroApps sets their priority.
 */
public class DradatroAppList {
    /**
     * Set when a candidate's primary package equals the running app's package. It is never reset,
     * so it persists across calls.
     */
    private static String currentAppName;
    /**
     * Maximum number of apps that are put into the list.
     */
    public static int maxApps = 6;

    private static ArrayList<AppEntry> apps = new ArrayList<AppEntry>();

    public static List<AppEntry> getDradatroApps(Context context) {
        // The list is shared static state and is returned directly, so clearing it also empties
        // any list handed out by an earlier call.
        apps.clear();

        // Lite candidates name their pro package as a fallback, so a lite app is not suggested
        // when the user already owns the pro version.
        addIfNotInstalled(context, new AppEntry(AppResources.DrawableIds.ic_launcher_dradatro_lite, AppResources.StringIds.dradatro_lite, "dradatro", false), "com.dradatro.android", "com.dradatro.android.pro2");
        addIfNotInstalled(context, new AppEntry(AppResources.DrawableIds.ic_launcher_me, AppResources.StringIds.me, "me", false), "com.dradatro.android.me.lite");

        addIfNotInstalled(context, new AppEntry(AppResources.DrawableIds.ic_launcher_sixpack, AppResources.StringIds.sixpack, "sixpack", false), "com.dradatro.android.sixpack.lite");
        addIfNotInstalled(context, new AppEntry(AppResources.DrawableIds.ic_launcher_roadbike_lite, AppResources.StringIds.roadbike_lite, "roadbike", false), "com.dradatro.android.roadbike.lite", "com.dradatro.android.roadbike.pro");
        addIfNotInstalled(context, new AppEntry(AppResources.DrawableIds.ic_launcher_mountainbike_lite, AppResources.StringIds.mountainbike_lite, "mountainbike", false), "com.dradatro.android.mountainbike.lite", "com.dradatro.android.mountainbike.pro");
        addIfNotInstalled(context, new AppEntry(AppResources.DrawableIds.ic_launcher_sleep, AppResources.StringIds.sleep, "sleepbetter", false), "com.dradatro.android.sleepbetter.lite");
        addIfNotInstalled(context, new AppEntry(AppResources.DrawableIds.ic_launcher_butttrainer, AppResources.StringIds.butt_trainer, "butttrainer", false), "com.dradatro.android.butttrainer.lite");
        addIfNotInstalled(context, new AppEntry(AppResources.DrawableIds.ic_launcher_pedometer_lite, AppResources.StringIds.pedometer_lite, "pedometer", false), "com.dradatro.android.pedometer.lite", "com.dradatro.android.pedometer.pro");
        addIfNotInstalled(context, new AppEntry(AppResources.DrawableIds.ic_launcher_libra, AppResources.StringIds.libra, "libra", false), "com.dradatro.android.libra.lite");
        addIfNotInstalled(context, new AppEntry(AppResources.DrawableIds.ic_launcher_pushups_lite, AppResources.StringIds.pushups_lite, "pushups", false), "com.dradatro.android.pushup.lite", "com.dradatro.android.pushup.pro");
        addIfNotInstalled(context, new AppEntry(AppResources.DrawableIds.ic_launcher_situps_lite, AppResources.StringIds.situps_lite, "situps", false), "com.dradatro.android.situp.lite", "com.dradatro.android.situp.pro");
        addIfNotInstalled(context, new AppEntry(AppResources.DrawableIds.ic_launcher_heartrate_lite, AppResources.StringIds.heart_rate_lite, "heartrate", false), "com.dradatro.android.heartrate.lite", "com.dradatro.android.heartrate.pro");
        addIfNotInstalled(context, new AppEntry(AppResources.DrawableIds.ic_launcher_nutritionquiz_lite, AppResources.StringIds.nutrition_quiz_lite, "NutritionQuiz", false), "com.dradatro.android.nutritionmyth.lite", "com.dradatro.android.nutritionmyth.pro");

        // Pro candidates come after their lite counterparts. Because containsApp deduplicates by
        // appName, a pro entry is only added when its lite entry was skipped, for example because
        // the lite package is installed.
        addIfNotInstalled(context, new AppEntry(AppResources.DrawableIds.ic_launcher_dradatro_pro, AppResources.StringIds.dradatro_pro, "dradatro", true), "com.dradatro.android.pro2");

        addIfNotInstalled(context, new AppEntry(AppResources.DrawableIds.ic_launcher_roadbike_pro, AppResources.StringIds.roadbike_pro, "roadbike", true), "com.dradatro.android.roadbike.pro");
        addIfNotInstalled(context, new AppEntry(AppResources.DrawableIds.ic_launcher_mountainbike_pro, AppResources.StringIds.mountainbike_pro, "mountainbike", true), "com.dradatro.android.mountainbike.pro");
        addIfNotInstalled(context, new AppEntry(AppResources.DrawableIds.ic_launcher_pedometer_pro, AppResources.StringIds.pedometer_pro, "pedometer", true), "com.dradatro.android.pedometer.pro");
        addIfNotInstalled(context, new AppEntry(AppResources.DrawableIds.ic_launcher_squats_lite, AppResources.StringIds.squats_lite, "squats", false), "com.dradatro.android.squats.lite", "com.dradatro.android.squats.pro");
        addIfNotInstalled(context, new AppEntry(AppResources.DrawableIds.ic_launcher_pullups_lite, AppResources.StringIds.pullups_lite, "pullups", false), "com.dradatro.android.pullup.lite", "com.dradatro.android.pullup.pro");
        addIfNotInstalled(context, new AppEntry(AppResources.DrawableIds.ic_launcher_altimeter_lite, AppResources.StringIds.altimeter_lite, "altimeter", false), "com.dradatro.android.altimeter", "com.dradatro.android.altimeter.pro");

        addIfNotInstalled(context, new AppEntry(AppResources.DrawableIds.ic_launcher_pushups_pro, AppResources.StringIds.pushups_pro, "pushups", true), "com.dradatro.android.pushup.pro");
        addIfNotInstalled(context, new AppEntry(AppResources.DrawableIds.ic_launcher_situps_pro, AppResources.StringIds.situps_pro, "situps", true), "com.dradatro.android.situp.pro");
        addIfNotInstalled(context, new AppEntry(AppResources.DrawableIds.ic_launcher_heartrate_pro, AppResources.StringIds.heart_rate_pro, "heartrate", true), "com.dradatro.android.heartrate.pro");
        addIfNotInstalled(context, new AppEntry(AppResources.DrawableIds.ic_launcher_squats_pro, AppResources.StringIds.squats_pro, "squats", true), "com.dradatro.android.squats.pro");
        addIfNotInstalled(context, new AppEntry(AppResources.DrawableIds.ic_launcher_pullups_pro, AppResources.StringIds.pullups_pro, "pullups", true), "com.dradatro.android.pullup.pro");
        addIfNotInstalled(context, new AppEntry(AppResources.DrawableIds.ic_launcher_altimeter_pro, AppResources.StringIds.altimeter_pro, "altimeter", true), "com.dradatro.android.altimeter.pro");

        return apps;
    }

    private static void addIfNotInstalled(Context context, AppEntry app, String packageName, String... fallBackPackages) {
        // Once maxApps entries are collected, every later call returns early without even updating
        // currentAppName. With the default of 6, candidates after the sixth accepted entry are
        // ignored.
        if (apps.size() < maxApps && !containsApp(app.getAppName())) {
            // This check runs before the install test. For example, in the lite app currentAppName
            // becomes "dradatro", and a later "dradatro" pro entry is then inserted at the front.
            if (packageName.equals(context.getPackageName())) {
                currentAppName = app.getAppName();
            }

            if (!DradatroUtils.isPackageInstalled(context, packageName)) {
                // check if PRO version is installed instead
                for (String fallbackPackage : fallBackPackages) {
                    // Any installed fallback package suppresses the suggestion entirely.
                    if (DradatroUtils.isPackageInstalled(context, fallbackPackage))
                        return;
                }
                if (app.getAppName().equals(currentAppName)) {
                    // An entry sharing the running app's appName goes first. In practice this
                    // places the running app's other edition at the top of the list.
                    apps.add(0, app);
                } else {
                    apps.add(app);
                }
            }
        }
    }

    /**
     * Checks if the given app is already in the apps-list.
     */
    private static boolean containsApp(String appName) {
        // A null appName is treated as absent, so such entries are never deduplicated.
        if (null != appName) {
            Iterator<AppEntry> iterator = apps.iterator();
            while (iterator.hasNext()) {
                if (appName.equals(iterator.next().getAppName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Holds the resource ids for an entry's icon and label, its appName, and an edition string
     * derived from the proVersion flag.
     */
    public static class AppEntry {
        private int iconResId;
        private int labelResId;
        private final String edition;
        private final String appName;

        public AppEntry(int iconResId, int labelResId, String appName, boolean proVersion) {
            this.iconResId = iconResId;
            this.labelResId = labelResId;
            // The edition is always "pro" or "lite"; no other value is produced.
            this.edition = proVersion ? "pro" : "lite";
            this.appName = appName;
        }

        public int getIconResId() {
            return iconResId;
        }

        public int getLabelResId() {
            return labelResId;
        }

        public String getEdition() {
            return edition;
        }

        /**
         * Returns the appName, which identifies an app in the apps-list.
         */
        public String getAppName() {
            return appName;
        }
    }
}
