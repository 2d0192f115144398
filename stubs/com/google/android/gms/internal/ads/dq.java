// Stands in for the Google Mobile Ads SDK class RewardedAd (under its generated name dq): no
// registry here serves the SDK.
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.FullScreenPlaceholder;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.ArrayDeque;

/**
 * A rewarded ad. Like a purchase, the stand-in has none to give: a load delivers an ad only when
 * a test has armed one with arm(amount, type) beforehand (each armed ad serves one load);
 * otherwise the load fails with NO_FILL. Results arrive on the main looper.
 */
public final class dq {
    private static final ArrayDeque<RewardItem> armed = new ArrayDeque<>();

    public final String adUnitId;
    public final RewardItem reward;
    /** Where the app puts the ad's full-screen content callback (field v). */
    public final Content c = new Content();

    public static final class Content {
        public FullScreenContentCallback v;
    }

    private dq(String adUnitId, RewardItem reward) {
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
    public static void a(Context context, String adUnitId, t2.e_2 request, v2.a_2 callback) {
        final RewardItem reward;
        synchronized (armed) {
            reward = armed.poll();
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (reward == null) {
                callback.m(new t2.k_2(t2.k_2.NO_FILL, "No ad to show."));
            } else {
                callback.n(new dq(adUnitId, reward));
            }
        });
    }

    /**
     * Shows the ad over activity. When the user closes it, the reward goes to listener, then the
     * content callback in c.v is told.
     */
    public void b(Activity activity, OnUserEarnedRewardListener listener) {
        FullScreenPlaceholder.show(activity, () -> {
            listener.onUserEarnedReward(reward);
            if (c.v != null) c.v.onAdDismissedFullScreenContent();
        });
    }
}
