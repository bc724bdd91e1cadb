package com.dradatro.android.common.devices;

import android.content.Context;

import com.dradatro.android.common.R;

/**
 * Sport names and energy use. The pedometer records walking only, so every sport type is walking
 * here.
 */
public class MetCalculator {

    // Walking MET by speed in mph (Compendium of Physical Activities).
    private static final float[] WALKING_MPH = {2.0f, 2.5f, 3.0f, 3.5f, 4.0f, 4.5f, 5.0f};
    private static final float[] WALKING_MET = {2.0f, 2.8f, 3.0f, 3.5f, 4.3f, 5.0f, 7.0f, 8.3f};

    /**
     * kcal per kg and minute (0.0175 x MET). By duration the speed is ignored and a moderate pace
     * (3 mph) is assumed.
     */
    public static double getMet(int sportType, float speedMph, float weightKg, boolean byDuration) {
        float speed = byDuration ? 3.0f : speedMph;
        int i = 0;
        while (i < WALKING_MPH.length && speed >= WALKING_MPH[i]) {
            i++;
        }
        return 0.0175d * WALKING_MET[i];
    }

    /** String resource id of the sport's name. */
    public static int getSportType(int sportType) {
        return R.string.sport_type_walking;
    }

    public static String getSportTypeName(Context context, int sportType) {
        return context.getString(getSportType(sportType));
    }
}
