/*
 * Holds shared pedometer constants: a step threshold, a twenty-byte array and manufacturer name
 * strings. Any class implementing this interface inherits them together with the Validation
 * members.
 */
package com.dradatro.android.pedometer;

import com.dradatro.android.common.util.Validation;

/**
 * Defines application constants.
 */
public interface PedometerConstants extends Validation {

    public final static Float stepThreshold = 20f;

    byte[] encodedData = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0,
            0};

    /**
     * As an interface member this class is implicitly public and static, but the name fields
     * inside it are mutable statics, not constants.
     */
    static class Manufacturers {
        static public class Samsung {
            public static String manufacturerName = "SAMSUNG";
        }

        static public class Amazon {
            public static String manufacturerName = "AMAZON";
        }

        static public class Google {
            public static String manufacturerName = "GOOGLE";
        }
    }

}
