/*
 * Sets the start content inset of a BaseActivity's toolbar to the keyline_1 dimension, optionally
 * removing the navigation icon first.
 */
package com.dradatro.android.common.util;

import android.support.v7.widget.Toolbar;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.ui.activities.base.BaseActivity;

public class ToolbarUtil {

	public static void clearNavigationIcon(BaseActivity activity) {

		// A null activity is ignored, but getToolbar must return a toolbar.
		if (null != activity) {
			activity.getToolbar().setNavigationIcon(null);
			applyKeyline(activity.getToolbar());
		}
	}

	/**
	 * Insets the title of the activity's toolbar by keyline_1, as clearNavigationIcon does.
	 */
	public static void setup(BaseActivity activity) {

		if (null != activity) {
			applyKeyline(activity.getToolbar());
		}
	}

	private static void applyKeyline(Toolbar toolbar) {
		// Sets the left inset to keyline_1 in pixels and the right inset to 0, whatever they were
		// before.
		toolbar.setContentInsetsAbsolute(toolbar.getResources().getDimensionPixelSize(AppResources.Dimen.keyline_1), 0);
	}
}
