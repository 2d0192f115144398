/*
 * Keeps one process-wide rewarded-ad manager. getInstance creates it on the first call, and the
 * constructor immediately starts loading an ad for the given activity. RewardedLoadCallback later
 * stores the ad in rewardedAd and sets the static loaded flag.
 */
package analysis;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import net.gallatia.superenalotto.AppState;

import debug.DebugLog;

import net.gallatia.superenalotto.MyApp;
import net.gallatia.superenalotto.R;

/**
 * Singleton that loads and keeps the rewarded ad.
 *
 */
public final class RewardedAdManager {
    public static RewardedAdManager instance;
    public int loadAttempts;
    public final AdRequest adRequest;
    public RewardedAd rewardedAd;
    public static boolean loaded;
    public String lastMessage;

    public static final boolean debugEnabled = AppState.debug;

    public RewardedAdManager(Activity activity) {
        loadAttempts = 0;
        lastMessage = "";
        // Built before loadRewardedAd because that call uses it.
        this.adRequest = new AdRequest.Builder().build();
        loadRewardedAd(activity);
    }

    /**
     * The unit id comes from prefs under the rewarded_id key, falling back to the
     * AdMob_rewarded_ID string; both keys are resolved through the given activity.
     */
    public final void loadRewardedAd(Activity activity) {
        SharedPreferences prefs = MyApp.instance.prefs;
        String rewardedID = prefs.getString(activity.getString(R.string.rewarded_id),
                activity.getString(R.string.AdMob_rewarded_ID));
        if (debugEnabled) DebugLog.log("sBannerID:myRewardedAds:", rewardedID, "RewardedAdManager");
        RewardedAd.load(activity, rewardedID, adRequest, new RewardedLoadCallback(this, activity));
    }

    /**
     * Only the first call's activity is used for loading. Later calls return the existing instance
     * and start no new load, whatever activity they pass.
     */
    public static RewardedAdManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new RewardedAdManager(activity);
            if (debugEnabled)
                Log.d("RewardedAdManager", "getInstance:new myRewardedAds called");
        } else {
            if (debugEnabled) Log.d("RewardedAdManager", "myRewardedAds instance exist");
        }
        return instance;
    }
}
