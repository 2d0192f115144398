/*
 * Records the outcome of an interstitial load on its InterstitialAdManager. Success stores the ad
 * in the static loadedInterstitial, sets loaded and attaches an AdContentCallback built from this
 * callback. Failure clears both the ad and the flag.
 */
package analysis;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Callback when interstitial ad load complete or failure.
 *
 */
public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    public final InterstitialAdManager manager;

    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        // Clearing the static reference means an ad from an earlier successful load is not kept
        // after a failed one.
        InterstitialAdManager.loadedInterstitial = null;
        manager.loaded = false;
        if (InterstitialAdManager.debugEnabled) Log.d("InterstitialAdManager", "onAdFailedToLoad:" + adError.getMessage());
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        InterstitialAdManager.loadedInterstitial = interstitialAd; //keep a reference to the loaded Ad Unit
        if (InterstitialAdManager.debugEnabled) Log.d("InterstitialAdManager", "onAdLoaded");
        manager.loaded = true;
        interstitialAd.setFullScreenContentCallback(new AdContentCallback(1, this));
    }

    public InterstitialLoadCallback(InterstitialAdManager interstitialAdManager) {
        manager = interstitialAdManager;
    }
}
