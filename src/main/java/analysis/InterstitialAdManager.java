/*
 * Loads an interstitial ad as soon as it is constructed. loadAd reads the ad unit id from prefs,
 * falling back to the AdMob_Interstitial string, and passes the request to InterstitialAd.load
 * with an InterstitialLoadCallback. That callback later sets loaded and the static
 * loadedInterstitial.
 */
package analysis;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import net.gallatia.superenalotto.AppState;

import debug.DebugLog;

import net.gallatia.superenalotto.MyApp;
import net.gallatia.superenalotto.R;

public final class InterstitialAdManager {
    public static InterstitialAdManager instance;
    /**
     * Stays false until InterstitialLoadCallback reports a successful load; a failed load sets it
     * back to false.
     */
    public boolean loaded;
    public boolean pending;
    /**
     * Static, so the last loaded ad is shared by all managers; null after a failed load.
     */
    public static InterstitialAd loadedInterstitial;
    public int adInterval;
    public int adCount;
    public final AdRequest adRequest;
    public static MyApp app;

    public static final boolean debugEnabled = AppState.debug;

    public InterstitialAdManager(MyApp application, int adInterval, int adCount) {
        loaded = false;
        pending = false;
        this.adInterval = adInterval;
        this.adCount = adCount;
        // Built before loadAd because that call passes it to the load.
        this.adRequest = new AdRequest.Builder().build();
        loadAd(application);
    }

    public final void loadAd(MyApp application) {
        if (debugEnabled) Log.d("InterstitialAdManager", "myInterstitial:loadAd");
        SharedPreferences prefs = application.prefs;
        String adUnitId = prefs.getString(application.getString(R.string.interstitial_id),
                application.getString(R.string.AdMob_Interstitial));
        if (debugEnabled) DebugLog.log("sBannerID:myInterstitialAd:", adUnitId, "InterstitialAdManager");
        InterstitialAd.load(application, adUnitId, adRequest, new InterstitialLoadCallback(this));
    }
}
