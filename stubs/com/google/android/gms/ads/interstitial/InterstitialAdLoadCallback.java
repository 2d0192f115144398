// Stands in for the Google Mobile Ads SDK class
// com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback: no registry here serves the SDK.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
