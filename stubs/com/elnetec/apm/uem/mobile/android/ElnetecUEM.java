// Stand-in for the Elnetec APM agent's com.elnetec.apm.uem.mobile.android.ElnetecUEM (not rebuilt):
// the name of the header that carries a web request tag.
package com.elnetec.apm.uem.mobile.android;

public class ElnetecUEM {

    public static String getRequestTagHeader() {
        return "x-elnetec-tag";
    }
}
