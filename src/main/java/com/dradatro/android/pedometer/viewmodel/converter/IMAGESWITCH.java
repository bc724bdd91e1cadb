/*
 * Picks a resource id for binding from args[0] and the arguments after it. An Integer or Boolean
 * in args[0] selects among candidate arguments, which are either resource ids or "@type/name"
 * strings; a String in args[0] is a base resource name to which a suffix from args[1] is appended.
 * Strings are resolved through Resources.getIdentifier in the app's own package, which returns 0
 * for an unknown name. The result is null when no branch matches.
 */
package com.dradatro.android.pedometer.viewmodel.converter;

import gueei.binding.Converter;
import gueei.binding.IObservable;

public class IMAGESWITCH extends Converter<Integer> {

    public IMAGESWITCH(IObservable<?>[] dependents) {
        super(Integer.class, dependents);
    }

    @Override
    public Integer calculateValue(Object... args) throws Exception {

        Integer result = null;

        if (args != null && args.length >= 1) {

            if (args[0] instanceof Integer) {

                Integer context = (Integer) args[0];

                if (args.length == 3 && args[1] instanceof String && args[2] instanceof String) {

                    // With exactly two candidates an Integer selector is binary: 0 picks args[1]
                    // and any other value picks args[2]. A string such as "@drawable/icon" splits
                    // into the type "drawable", once the "@" is removed, and the name "icon".
                    String[] resource = context != null && context == 0 ? ((String)args[1]).split("/") : ((String)args[2]).split("/");

                    result = getContext().getResources().getIdentifier(resource[1], resource[0].replace("@", ""), getContext().getPackageName());

                } else if (args.length > 2 && args[1] instanceof String && args[2] instanceof String) {

                    // With more than two candidates the selector is an offset, so 2 picks args[3];
                    // it must stay below args.length minus 1.
                    String[] resource = context != null ? ((String)args[context + 1]).split("/") : ((String)args[1]).split("/");

                    result = getContext().getResources().getIdentifier(resource[1], resource[0].replace("@", ""), getContext().getPackageName());

                } else if (args.length == 3 && args[1] instanceof Integer && args[2] instanceof Integer) {

                    // The same binary choice as above, but the candidates are already resource ids
                    // and are returned directly.
                    result = context != null && context == 0 ? (Integer) args[1] : (Integer) args[2];

                } else if (args.length > 2 && args[1] instanceof Integer && args[2] instanceof Integer) {

                    // The same offset as for strings: 0 picks args[1] and 1 picks args[2].
                    result = context != null ? (Integer) args[context + 1] : (Integer) args[1];

                }

            } else if (args[0] instanceof Boolean) {

                Boolean context = (Boolean) args[0];

                String resource;

                // false picks args[1] and true picks args[2]; both must be strings.
                resource = ((String)args[context ? 2 : 1]);

                String[] tmp = resource.split("/");

                result = getContext().getResources().getIdentifier(tmp[1], tmp[0].replace("@", ""), getContext().getPackageName());
            } else if (args[0] instanceof String && args.length == 2 && args[1] instanceof String) {

                String[] resource = ((String)args[0]).split("/");

                // The suffix is appended to the name, so "@drawable/ic_level" with "_on" resolves
                // "ic_level_on".
                result = getContext().getResources().getIdentifier(resource[1] + (String)args[1], resource[0].replace("@", ""), getContext().getPackageName());
            } else if (args[0] instanceof String && args.length == 2 && args[1] instanceof Integer) {

                String[] resource = ((String)args[0]).split("/");

                // The integer is appended as text, so "@drawable/ic_level" with 3 resolves
                // "ic_level3".
                result = getContext().getResources().getIdentifier(resource[1] + ((Integer)args[1]).toString(), resource[0].replace("@", ""), getContext().getPackageName());
            } else if (args[0] instanceof String && args.length == 3 && args[1] instanceof String && args[2] instanceof String) {

                // args[0] only selects this branch; the resource comes from args[1], and args[2]
                // is unused.
                String[] resource = ((String)args[1]).split("/");

                result = getContext().getResources().getIdentifier(resource[1], resource[0].replace("@", ""), getContext().getPackageName());
            } else if (args[1] instanceof Long) {
                
                String[] resource = ((String)args[0]).split("/");
                
                // Same suffixing with a Long, so 12 is appended as "12".
                result = getContext().getResources().getIdentifier(resource[1] + ((Long)args[1]).toString(), resource[0].replace("@", ""), getContext().getPackageName());
            }
        }

        return result;

    }
}
