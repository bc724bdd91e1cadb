/*
 * Reports whether the device runs Ice Cream Sandwich or a later API level.
 */
package com.dradatro.android.common.ui.helper;

import android.os.Build;

public abstract class ApiCompat {
	public static boolean isIcsOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
}
