// Stands in for the Google Mobile Ads SDK class
// com.google.android.gms.ads.interstitial.InterstitialAd: no registry here serves the SDK.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.FullScreenPlaceholder;

/**
 * An interstitial. load(...) always has a placeholder to give, and delivers it to the callback on
 * the main looper; show opens it full screen, and closing it tells the content callback.
 */
public final class InterstitialAd {
    public final String adUnitId;
    private FullScreenContentCallback callback;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback callback) {
        // Never fails, unlike the SDK, whose load can end in onAdFailedToLoad; context and request
        // are ignored.
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd(adUnitId)));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        FullScreenPlaceholder.show(activity, () -> {
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
