// Stand-in for the Google Mobile Ads Facebook mediation adapter (not rebuilt): only its class is
// used, as the key for network extras and to tell that Facebook ads are supported.
package com.google.ads.mediation.facebook;

public class FacebookAdapter {
}
