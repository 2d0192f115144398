// Stands in for the Google Mobile Ads SDK class com.google.android.gms.ads.rewarded.RewardedAd: no
// registry here serves the SDK.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.FullScreenPlaceholder;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import java.util.ArrayDeque;

/**
 * A rewarded ad. Like a purchase, the stand-in has none to give: a load delivers an ad only when
 * a test has armed one with arm(amount, type) beforehand (each armed ad serves one load);
 * otherwise the load fails with NO_FILL. Results arrive on the main looper.
 */
public final class RewardedAd {
    private static final ArrayDeque<RewardItem> armed = new ArrayDeque<>();

    public final String adUnitId;
    public final RewardItem reward;
    private FullScreenContentCallback callback;

    private RewardedAd(String adUnitId, RewardItem reward) {
        this.adUnitId = adUnitId;
        this.reward = reward;
    }

    /** Arms one rewarded ad, giving amount of type, for the next load. */
    public static void arm(int amount, String type) {
        synchronized (armed) {
            armed.add(new RewardItem(amount, type));
        }
    }

    /** Loads a rewarded ad for adUnitId and tells callback the outcome. */
    public static void load(Context context, String adUnitId, AdRequest request,
                            RewardedAdLoadCallback callback) {
        final RewardItem reward;
        synchronized (armed) {
            reward = armed.poll();
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (reward == null) {
                callback.onAdFailedToLoad(new LoadAdError(LoadAdError.NO_FILL, "No ad to show."));
            } else {
                callback.onAdLoaded(new RewardedAd(adUnitId, reward));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows the ad over activity. When the user closes it, the reward goes to listener, then the
     * content callback is told.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        FullScreenPlaceholder.show(activity, () -> {
            // The reward goes out on every close, even one straight after opening, whereas the SDK
            // gives it only once the user has earned it.
            listener.onUserEarnedReward(reward);
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
