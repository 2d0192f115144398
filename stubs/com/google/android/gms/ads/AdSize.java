// Stands in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdSize: no registry here
// serves the SDK.
package com.google.android.gms.ads;

/**
 * A banner size in dp.
 */
public final class AdSize {
    /** The invalid size, returned when no size can be computed. */
    public static final AdSize INVALID = new AdSize(0, 0);

    private final int width;
    private final int height;
    /** Set for a size computed for the full screen width (an anchored adaptive size). */
    public boolean anchoredAdaptive;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
