/*
 * Collects device facts as display-ready strings and arrays: manufacturer, model, Android release,
 * SIM operator details and screen size. Each static method reads Build fields or a system service
 * obtained from the passed Context, with no state shared between calls. getScreenResolution builds
 * its text from getScreenSize.
 */
package com.dradatro.android.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceInfo {
	/**
	 * Maps lower-case manufacturer keys to model lists; the model strings are kept exactly as
	 * written, in mixed case.
	 */
	private final static Map<String, List<String>> manufacturerModels = new HashMap<String, List<String>>();

	static {
		/* Samsung */
		manufacturerModels.put("samsung",
				Arrays.asList("gt-i9100", "gt-i9300", "gt-i9250",
						"galaxy nexus", "gt-i9500", "gt-i9505", "gt-i9305",
						"gt-i9308", "GT-N7100", "GT-N7105", "GT-I8190",
						"\tGT-N7000"));

		/* Sony Ericsson */
		manufacturerModels.put("sony ericsson", Arrays.asList("e15a", "LT26i"));

		/* Sony */
		manufacturerModels.put("sony", Arrays.asList("C6603"));

		/* LGE */
		manufacturerModels.put("lge", Arrays.asList("nexus 4", "nexus 5"));

	}

	public static String getManufacturer() {
		String manufacturer = Build.MANUFACTURER;
		// A null Build field becomes an empty string, so callers can concatenate without null
		// checks.
		return manufacturer == null ? "" : manufacturer;
	}

	public static String getModel() {
		String model = Build.MODEL;
		return model == null ? "" : model;
	}

	public static String getAndroidVersion() {
		String version = Build.VERSION.RELEASE;
		// Yields, for example, "Android 4.4", or just "Android" when no release string is set.
		return version == null ? "Android" : "Android " + version;
	}

	@SuppressWarnings("deprecation")
	public static String[] getSimInfo(Context context) {
		final TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		final String simOperatorCode = telManager.getSimOperator();

		// The result is laid out as {operator name, MCC, MNC}, with the code parts defaulting to
		// empty strings.
		String[] simMccMnc = new String[3];
		simMccMnc[0] = "";
		simMccMnc[1] = "";
		simMccMnc[2] = "";

		simMccMnc[0] = telManager.getSimOperatorName();

		// The operator code's first three digits are the MCC and the rest is the MNC. For example,
		// "26201" gives "262" and "01". A code of exactly three digits leaves the MNC empty, and a
		// null or shorter code leaves both empty.
		if (simOperatorCode != null && simOperatorCode.length() >= 3) {
			simMccMnc[1] = simOperatorCode.substring(0, 3);

			if (simOperatorCode.length() >= 4) {
				simMccMnc[2] = simOperatorCode.substring(3);
			}
		}

		return simMccMnc;
	}
	
	@TargetApi(13)
	public static int[] getScreenSize(Context context) {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width;
		int height;
		// From API 13 the size comes from Display.getSize, which the TargetApi annotation allows;
		// older versions use the deprecated getWidth and getHeight.
		if (DradatroUtils.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point outSize = new Point();
			display.getSize(outSize);
			width = outSize.x;
			height = outSize.y;
		} else {
			width = display.getWidth();
			height = display.getHeight();
		}
		
		return new int[] {width, height}; 
	}
	
	public static String getScreenResolution(Context context) {
		int[] screenSize = getScreenSize(context);
		int width = screenSize[0];
		int height = screenSize[1];
		// Produces text such as "1080x1920", width first.
		return String.valueOf(width) + "x" + String.valueOf(height);
	}
}
