/*
 * Derives a view visibility constant from one to three bound values, branching on the argument
 * count and the type of the first value. When a Boolean or Number first value comes with two more
 * values, one of those is picked and converted by calling this method again. Inputs that match no
 * case return null.
 */
package com.dradatro.android.pedometer.viewmodel.converter;

import android.view.View;

import com.dradatro.android.common.util.logging.Logger2;

import gueei.binding.Converter;
import gueei.binding.IObservable;

public class VISIBILITYCONVERTER extends Converter<Integer> {

    public VISIBILITYCONVERTER(IObservable<?>[] dependents) {
        super(Integer.class, dependents);
    }

    @Override
    public Integer calculateValue(Object... args) throws Exception {
        if (args == null || args.length == 0) {
            return View.GONE;
        }

        // Two Integers hide the view when they are equal and log an error, so 3 and 3 give GONE
        // while 3 and 4 give VISIBLE.
        if (args.length == 2 && args[0] instanceof Integer && args[1] instanceof Integer) {
            Integer vp0 = (Integer) args[0];
            Integer vp1 = (Integer) args[1];

            if (vp0.intValue() == vp1.intValue()) {
                Logger2.error("dradatro", "visiblityConverter" + vp0 + " , " + vp1);
                return View.GONE;
            } else {
                return View.VISIBLE;
            }
        } else

        if (args[0] instanceof Float) {
            Float val = (Float) args[0];
            if (args.length == 1) {
                return val.isNaN() ? View.GONE : View.VISIBLE;
            } else if (args.length == 2) {
                return val.equals(((Number) args[1]).floatValue()) ? View.GONE : View.VISIBLE;
            }
        } else if (args[0] instanceof String) {
            String val = (String) args[0];
            if (val == null || val.equals("")) {
                return View.GONE;
            } else {
                String lowerCase = val.toLowerCase();
                // "invisible" must be checked before "visible" because it contains that word. Text
                // with none of the words still shows the view.
                if (lowerCase.contains("gone".toLowerCase())) {
                    return View.GONE;
                } else if (lowerCase.contains("invisible".toLowerCase())) {
                    return View.INVISIBLE;
                } else if (lowerCase.contains("visible".toLowerCase())) {
                    return View.VISIBLE;
                } else {
                    return View.VISIBLE;
                }
            }
        } else if (args[0] instanceof Boolean) {
            if (args.length > 2 && args[1] != null && args[2] != null) {
                // For example, true, "visible", "gone" recurses on "visible" and gives VISIBLE.
                return ((Boolean) args[0]) ? calculateValue(args[1]) : calculateValue(args[2]);
            } else if (args.length == 1) {
                return ((Boolean) args[0]) ? View.VISIBLE : View.GONE;
            }
        } else if (args[0] instanceof Number) {
            if (args.length > 2 && args[1] != null && args[2] != null) {
                // The choice here needs a value above 0, while the single-value case below accepts
                // 0. So 0 alone is VISIBLE, but 0, "visible", "gone" gives GONE.
                return (((Number) args[0]).intValue() > 0) ? calculateValue(args[1]) : calculateValue(args[2]);
            } else if (args.length == 1) {
                return (((Number) args[0]).intValue() >= 0) ? View.VISIBLE : View.GONE;
            }
        }

        // Two-argument Boolean or Number calls, and other types, end here.
        return null;
    }
}
