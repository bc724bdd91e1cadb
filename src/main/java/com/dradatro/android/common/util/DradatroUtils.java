/*
 * Stateless static helpers for opening URLs, converting units, measuring the screen, checking
 * network and locale, looking up packages, searching arrays and filling server URL templates.
 * processMobileUrl ties them to the rest of the app: it turns a template with {base_url},
 * {platform}, {app_key}, {app_branch} and {app_feature_set} into a URL for the active environment.
 * openUrl then sends such redirect URLs to WebViewRedirectActivity instead of a browser.
 */
package com.dradatro.android.common.util;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.common.ui.activities.WebViewRedirectActivity;
import com.dradatro.android.common.util.logging.Logger2;

import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.MissingResourceException;

import net.simonvt.numberpicker.NumberPicker;

public class DradatroUtils {

    /**
     * Same as openUrlInPackage, without restricting which package handles the URL.
     */
    @SuppressLint("NewApi")
    public static void openUrl(Context context, String url) {
        openUrlInPackage(context, url, null);
    }

    @SuppressLint("NewApi")
    public static void openUrlInPackage(Context context, String url, String packageName) {
        // URLs containing "apps/android", as processMobileUrl produces from the /apps/{platform}
        // templates, open in WebViewRedirectActivity with the URL in the REDIRECT_URL extra. All
        // other URLs go to an ACTION_VIEW intent. If no activity handles the intent, the method
        // returns silently. url must be non-null.
        try {
            if (url.contains("apps/android")) {
                Intent i = new Intent(context, WebViewRedirectActivity.class);
                i.putExtra("REDIRECT_URL", url);
                if (packageName != null) {
                    i.setPackage(packageName);
                }

                // On API 16 and above the activity fades in. Older versions start it without
                // options, because ActivityOptions does not exist there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    context.startActivity(i, ActivityOptions.makeCustomAnimation(context, android.R.anim.fade_in, 0).toBundle());
                } else {
                    context.startActivity(i);
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (packageName != null) {
                    intent.setPackage(packageName);
                }
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Truncates toward zero: 3dp at density 1.5 is 4.5, returned as 4.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives false; a network that is still connecting counts as available.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
    }

    public static final int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static final float getActionBarElevation(Context context) {
        // Reads the elevation attribute of the AppCompat action bar style from the current theme.
        // Returns 0 when the style does not define it.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(AppResources.Style.Base_Widget_AppCompat_ActionBar, new int[] { AppResources.Attr.elevation });
        float elevation = attributes.getDimension(0, 0);
        return elevation;
    }

    public static final int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform dimension by name. An id of 0 means it does not exist, and the
        // result stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Returns <code>true</code> when the values of the provided objects are not null.
     *
     * @param objects the instances to check
     * @return <code>true</code> when all values are not null
     */
    public static boolean allNotNull(Object... objects) {
        // Returns false at the first null. An empty argument list returns true.
        boolean allNotNull = false;
        for (Object obj : objects) {
            if (obj == null) {
                return allNotNull;
            }
        }
        allNotNull = true;
        return allNotNull;
    }


    /**
     * Util helper method to check if a packages is installed on the current device or not
     *
     * @param context     the parent context
     * @param packageName the package to check
     * @return true if package is installed, false otherwise
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    /**
     * Util helper method to check if a packages is installed on the current device or not
     *
     * @param context     the parent context
     * @param packageName the package to check
     * @return null if package not found, PackageInfo otherwise
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        final PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            // GET_ACTIVITIES also fills the activities array of the result. A
            // NameNotFoundException becomes a null result.
            pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            pi = null;
        }
        return pi;
    }

    public static <T> boolean contains(T[] arr, T object) {
        return indexOf(arr, object) != -1;
    }

    /**
     * Strings are compared with equals and every other type by reference; the type of object picks
     * the branch. Null elements are skipped without being counted, so the index is a position
     * among the non-null elements: for {null, "a"} and "a" the result is 0. A null array or a null
     * object gives -1.
     */
    public static <T> int indexOf(T[] arr, T object) {
        int result = -1;
        if (arr != null && object != null) {
            int index = 0;
            if (object instanceof String) {
                for (T t : arr) {
                    if (t != null) {
                        if (t.equals(object)) {
                            result = index;
                            break;
                        } else {
                            index++;
                        }
                    }
                }
            } else {
                for (T t : arr) {
                    if (t != null) {
                        if (t == object) {
                            result = index;
                            break;
                        } else {
                            index++;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Does network I/O on the calling thread, so call it off the main thread. An empty path, a
     * malformed URL or any I/O error gives null, and errors are logged.
     */
    public static Drawable downloadDrawable(String path) {
        Drawable image = null;
        if (!DateUtil.isEmpty(path)) {
            try {
                URL aURL = new URL(path);
                URLConnection conn = aURL.openConnection();
                conn.connect();

                image = Drawable.createFromStream(conn.getInputStream(), "src");
            } catch (Exception e) {
                Logger2.error("Util", "DradatroUtils::downloadDrawable, failed", e);
            }
        }
        return image;
    }


    public static String processMobileUrl(Context context, String url) {
        String result;
        if (DateUtil.isEmpty(url)) {
            result = null;
        } else {
            ProjectConfiguration projectConfig = ApplicationStatus.getInstance().getProjectConfiguration();
            String baseUrl;
            // A custom environment takes precedence over production. With neither, the gate host
            // on port 8080 is used.
            if (projectConfig.useCustomEnviroment()) {
                baseUrl = projectConfig.getCustomBaseUrlProduction();
            } else if (projectConfig.useProductionEnvironment()) {
                baseUrl = "http://www.fitapp.example";
            } else {
                baseUrl = "http://gate.fitapp.example:8080";
            }

            result = url.replace("http://{base_url}", baseUrl);
            result = result.replace("https://{base_url}", baseUrl);
            result = result.replace("{platform}", "android");
            // Dots in the package name become underscores, so "com.example.app" gives
            // "com_example_app".
            result = result.replace("{app_key}", context.getApplicationInfo().packageName.replace(".", "_"));
            result = result.replace("{app_branch}", projectConfig.getTargetAppBranch());
            result = result.replace("{app_feature_set}", projectConfig.isPro() ? "pro" : "lite");

            Logger2.debug(projectConfig.getApplicationLogTag(), "DradatroUtils::processMobileUrl, result: " + result);
        }
        return result;
    }

    /**
     * A null manager or no active network gives false.
     */
    public static boolean isConnected(ConnectivityManager conn) {
        if (conn != null && conn.getActiveNetworkInfo() != null) {
            return conn.getActiveNetworkInfo().isConnectedOrConnecting();
        } else {
            return false;
        }
    }

    /**
     * Compares three-letter ISO country codes, so this returns false only for US and UK locales.
     * When the locale has no three-letter code, the exception is caught and the result stays true.
     */
    public static boolean isNotUsOrUk(Locale locale) {
        boolean result = true;
        try {
            String locationIso3Country = locale.getISO3Country();

            if (locationIso3Country.equalsIgnoreCase(Locale.US.getISO3Country()) ||
                locationIso3Country.equalsIgnoreCase(Locale.UK.getISO3Country())) {
                result = false;
            }
        } catch (MissingResourceException e) {
            // else: if we don't have an iso3 code assume another country's locale
        }
        return result;
    }

    /**
     * Same check as isNotUsOrUk, limited to the US.
     */
    public static boolean isNotUs(Locale locale) {
        boolean result = true;
        try {
            String locationIso3Country = locale.getISO3Country();

            if (locationIso3Country.equalsIgnoreCase(Locale.US.getISO3Country())) {
                result = false;
            }
        } catch (MissingResourceException e) {
            // else: if we don't have an iso3 code assume another country's locale
        }
        return result;
    }

    /**
     * Integer form of the inverse of isNotUsOrUk: 1 for the US or the UK, otherwise 0, including
     * when no three-letter code exists.
     */
    public static int getUsOrUkFlag(Locale locale) {
        int result = 0;
        try {
            String locationIso3Country = locale.getISO3Country();

            if (locationIso3Country.equalsIgnoreCase(Locale.US.getISO3Country()) ||
                locationIso3Country.equalsIgnoreCase(Locale.UK.getISO3Country())) {
                result = 1;
            }
        } catch (MissingResourceException e) {
            // else: if we don't have an iso3 code assume another country's locale
        }
        return result;
    }

    /**
     * Checks whether the reference screen is a tablet or a phone.
     *
     * @return true if tablet, false otherwise.
     */
    @SuppressLint("NewApi")
    public static boolean isTablet(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return false;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        }
        // From API 14 on, a smallest screen width of at least 600dp counts as a tablet. A null
        // context gives false.
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Determines the country via the telephony manager. Relies on the network country.
     * If no telephony manager is available, fall back to locale.
     *
     * @param context Context to use to get resources.
     * @return a two letter country code
     */
    public static String getNetworkCountry(Context context) {
        // The telephony value is used only when the device reports a phone type and a non-empty
        // network country. Otherwise the default locale's country is returned. The telephony code
        // is lowercase while Locale.getCountry is uppercase, so compare results ignoring case.
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        String country;

        //is there a working telephony manager?
        if ((telephonyManager != null) &&
                (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) &&
                (!TextUtils.isEmpty(telephonyManager.getNetworkCountryIso()))) {
            country = telephonyManager.getNetworkCountryIso();
        }
        //Telephony is not working, falling back to locale
        else {
            country = Locale.getDefault().getCountry();
        }

        return country;
    }

    /**
     * Copies the text typed into each picker's edit field into its value, for a number entered
     * without leaving the field. Text that is not an integer leaves that picker unchanged.
     */
    public static void syncPickerValues(NumberPicker... pickers) {
        for (NumberPicker picker : pickers) {
            try {
                int value = Integer.parseInt(picker.getEditTextView().getText().toString());
                if (picker.getValue() != value) {
                    picker.setValue(value);
                }
            } catch (NumberFormatException nfe) {
            }
        }
    }

}
