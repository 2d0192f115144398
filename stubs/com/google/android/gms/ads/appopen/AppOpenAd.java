// Stands in for the Google Mobile Ads SDK class com.google.android.gms.ads.appopen.AppOpenAd: no
// registry here serves the SDK.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenPlaceholder;

/**
 * An app-open ad. load(...) always has a placeholder to give and delivers it to the callback on
 * the main looper; show opens it full screen.
 */
public final class AppOpenAd {
    public final String adUnitId;

    private AppOpenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            AppOpenAdLoadCallback callback) {
        // Never fails, unlike the SDK, whose load can end in onAdFailedToLoad; context and request
        // are ignored.
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new AppOpenAd(adUnitId)));
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }

    public void show(Activity activity) {
        FullScreenPlaceholder.show(activity, () -> { });
    }
}
