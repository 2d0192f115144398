// Stands in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdLoadCallback: no
// registry here serves the SDK.
package com.google.android.gms.ads;

/**
 * Receives the outcome of a full-screen ad load.
 */
public abstract class AdLoadCallback<AdT> {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded(AdT ad) {
    }
}
