/*
 * Starts the next ad load whenever a full-screen ad is closed, so a fresh ad can be ready for the
 * next show. The owner object carries the manager to reload through, and kind picks the cast
 * applied to it.
 */
package analysis;

import android.util.Log;

import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Full-screen content callback of a loaded ad. Kind 1 serves an interstitial (owner is its
 * InterstitialLoadCallback), kind 2 a rewarded ad (owner is its RewardedLoadCallback). When the
 * ad is dismissed the next one is loaded (the interstitial is dropped first; RewardListener
 * drops the rewarded ad).
 */
public final class AdContentCallback extends FullScreenContentCallback {
    public final int kind;
    public final Object owner;

    public AdContentCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        switch (kind) {
            case 1 -> {
                InterstitialAdManager manager = ((InterstitialLoadCallback) owner).manager;
                if (InterstitialAdManager.debugEnabled) Log.d("InterstitialAdManager", "onAdDismissedFullScreenContent");
                // The static ad and the manager's loaded flag are cleared before loadAd, so
                // nothing can show the dismissed interstitial while its replacement loads.
                InterstitialAdManager.loadedInterstitial = null;
                manager.loaded = false;
                manager.loadAd(InterstitialAdManager.app);
            }
            // Every kind other than 1 lands here, and the owner must then be a
            // RewardedLoadCallback or the cast throws.
            default -> {
                RewardedLoadCallback callback = (RewardedLoadCallback) owner;
                if (RewardedAdManager.debugEnabled) Log.d("RewardedAdManager", "onAdDismissedFullScreenContent");
                callback.manager.loadRewardedAd(callback.activity);
            }
        }
    }
}
