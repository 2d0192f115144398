// Stands in for the Google Mobile Ads SDK class com.google.android.gms.ads.nativead.NativeAd: no
// registry here serves the SDK.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/**
 * A native ad's assets; null means the ad has no such asset.
 */
public abstract class NativeAd {
    public abstract String getAdvertiser();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract String getHeadline();

    public abstract String getPrice();

    public abstract Double getStarRating();

    public abstract String getStore();

    public abstract Image getIcon();

    /** Releases the ad; it is not shown again. */
    public abstract void destroy();

    /** A native ad's image. */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    /** Receives a loaded native ad. */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
