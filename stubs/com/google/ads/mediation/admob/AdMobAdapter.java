// Stand-in for the Google Mobile Ads AdMob mediation adapter (not rebuilt): only its class is used,
// as the key for network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
