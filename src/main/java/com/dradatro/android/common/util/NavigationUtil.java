package com.dradatro.android.common.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.NavUtils;

/**
 * Up navigation to the parent activity named in the manifest.
 */
public class NavigationUtil {

    public static boolean canNavigateUp(Activity activity) {
        return NavUtils.getParentActivityName(activity) != null;
    }

    /**
     * Goes up to target; with clearTop the activities above an existing target are finished.
     */
    public static void navigateUp(Activity activity, Class<?> target, boolean clearTop) {
        Intent upIntent = new Intent(activity, target);
        if (clearTop) {
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        NavUtils.navigateUpTo(activity, upIntent);
    }
}
