package com.dradatro.android.common.contentProvider;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the table facades that share the app's database. The pedometer keeps all its tables in
 * its own provider, so there are none.
 */
public class FacadeUtils {

    public static List<Object> getFacades(Context context) {
        return new ArrayList<Object>();
    }
}
