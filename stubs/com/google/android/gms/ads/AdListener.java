// Stands in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdListener: no registry
// here serves the SDK.
package com.google.android.gms.ads;

/**
 * Told when an ad load ends.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }
}
