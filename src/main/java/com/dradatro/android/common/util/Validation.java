package com.dradatro.android.common.util;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Shared value types and checks.
 */
public interface Validation {

    /** Type of a dradatro app. */
    enum DradatroAppType {
    }

    /** Compass direction, e.g. of the wind. */
    enum Region {
        North, East, South, West
    }

    class EmailPatternHolder {
        public static final Pattern EMAIL_PATTERN = Patterns.EMAIL_ADDRESS;
    }
}
