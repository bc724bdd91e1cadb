// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdSize (Play services, not rebuilt).
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    private final int height;

    public AdSize(int width, int height) {
        this.height = height;
    }

    /** The height in dp. */
    public int getHeight() {
        return height;
    }
}
