/*
 * Resolves a drawable resource id from an index and a list of resource reference strings. The
 * first argument, an Integer, picks one of the later arguments. That string, in "@type/name" form,
 * is looked up through the context's resources. An index of 0, a missing argument or a non-Integer
 * first value gives null.
 */
package com.dradatro.android.pedometer.viewmodel.converter;

import com.dradatro.android.common.util.logging.Logger2;

import gueei.binding.Converter;
import gueei.binding.IObservable;

public class WEATHERIMAGESWITCH extends Converter<Integer> {

    public WEATHERIMAGESWITCH(IObservable<?>[] dependents) {
        super(Integer.class, dependents);
    }

    @Override
    public Integer calculateValue(Object... args) throws Exception {
        if (args == null || args.length < 1) {
            return null;
        }

        if (args[0] instanceof Integer) {
            if ((Integer) args[0] == 0) {
                return null;
            }

            try {
                // Indexes below 1 are raised to 1. For example, (2, "@drawable/a", "@drawable/b")
                // picks "@drawable/b", which splits into type "drawable" and name "b". An
                // out-of-range index or a string without "/" throws, and the exception is logged
                // before returning null.
                String[] split = ((String) args[((Integer) args[0]) < 1 ? 1 : ((Integer) args[0])]).split("/");
                return getContext().getResources().getIdentifier(split[1], split[0].replace("@", ""), getContext().getPackageName());
            } catch (Exception e) {
                Logger2.info("dradatro", "WEATHERIMAGESWITCH::calculateValue, elseIf", e);
            }
        }

        return null;
    }
}
