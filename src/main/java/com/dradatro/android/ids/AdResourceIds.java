/*
 * Groups integer identifier constants in the nested Ids class so other code can refer to them by
 * name.
 */
package com.dradatro.android.ids;

public final class AdResourceIds {

    public static final class Ids {

        /**
         * This field is left blank here and assigned in the static block below. Unlike the other
         * fields, it is therefore not a compile-time constant: other classes read it at run time
         * instead of inlining its value, and it cannot serve as a switch case label.
         */
        public static final int ad_dradatro_pro;
        public static final int ad_space = 2131558590;

        public static final int book_now = 2131558455;
        public static final int buyButton = 2131558452;
        public static final int buy_now = 2131558456;
        public static final int buy_with_google = 2131558457;
        public static final int classic = 2131558458;
        public static final int grayscale = 2131558459;
        public static final int holo_dark = 2131558447;
        public static final int holo_light = 2131558448;
        public static final int hybrid = 2131558427;
        public static final int match_parent = 2131558454;
        public static final int monochrome = 2131558460;
        public static final int none = 2131558419;
        public static final int normal = 2131558415;
        public static final int production = 2131558449;
        public static final int sandbox = 2131558450;
        public static final int satellite = 2131558428;
        public static final int selectionDetails = 2131558453;
        public static final int strict_sandbox = 2131558451;
        public static final int terrain = 2131558429;
        public static final int wrap_content = 2131558444;

        static {
            ad_dradatro_pro = 2131558598;
        }
    }

}
