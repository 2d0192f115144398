/*
 * Keeps at most one loaded app-open ad. The constructor registers for activity callbacks and
 * starts the first load; onAdLoaded stores the ad; onActivityStarted takes it, shows it and starts
 * the next load. The ad unit id is read from preferences on every load. A failed load only logs in
 * debug and leaves appOpenAd null, so later starts return early.
 */
package net.gallatia.superenalotto;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * App-open ads, built by MyApp when the openAds preference is on: loads one ad at once and shows
 * it when an activity starts; a shown ad is used up and the next one is loaded.
 */
public final class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    public final MyApp app;
    public AppOpenAd appOpenAd;

    public AppOpenManager(MyApp app) {
        this.app = app;
        app.registerActivityLifecycleCallbacks(this);
        fetchAd();
    }

    public final void fetchAd() {
        String adUnitId = app.prefs.getString(app.getString(R.string.open_id), "");
        AppOpenAd.load(app, adUnitId, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                if (app.debug) Log.d(app.tag, "AppOpenAd:onAdFailedToLoad:" + error.getMessage());
            }

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
            }
        });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (appOpenAd == null) return;
        AppOpenAd ad = appOpenAd;
        // The field is cleared before show, so the same ad object is never shown again.
        appOpenAd = null;
        ad.show(activity);
        // The replacement load starts right after show, so a later start can use it once it has
        // arrived.
        fetchAd();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
