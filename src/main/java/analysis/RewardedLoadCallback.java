package analysis;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import net.gallatia.superenalotto.AppState;

import net.gallatia.superenalotto.MyApp;

public final class RewardedLoadCallback extends RewardedAdLoadCallback {
    public final RewardedAdManager manager;
    public final Activity activity;

    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        // On failure only AppState.rewardedAdLoaded is cleared; RewardedAdManager.loaded and manager.rewardedAd keep
        // their earlier values.
        AppState.rewardedAdLoaded = false;
        if (RewardedAdManager.debugEnabled)
            Log.d("RewardedAdManager", "myRewardedAds:loadRewardedAds:onAdFailedToLoad:" +
                    adError.getMessage() + ":" + adError.getCode() + ":" + adError);
    }

    @Override
    public final void onAdLoaded(RewardedAd rewardedAd) {
        if (RewardedAdManager.debugEnabled)
            Log.d("RewardedAdManager", "loadRewardedAds:onAdLoaded");
        // Both flags are set before the menu check, so they are true even when the bonus icon
        // stays hidden.
        RewardedAdManager.loaded = true;
        AppState.rewardedAdLoaded = true;

        // The icon in item 0 of AppState.optionsMenu is shown only when the menu exists, advHistory is true
        // (default false) and advanced features are not yet accepted.
        if (AppState.optionsMenu != null && MyApp.instance.prefs.getBoolean("advHistory", false)
                && !AdsConfig.getInstance().isUserAccepted()) {
            AppState.optionsMenu.getItem(0).setVisible(true);
            if (RewardedAdManager.debugEnabled)
                Log.d("RewardedAdManager", "Show bonus icon");
        } else if (RewardedAdManager.debugEnabled) {
            Log.d("RewardedAdManager", "Not show bonus icon");
            Log.d("RewardedAdManager", "mainMenu:" + AppState.optionsMenu);
            Log.d("RewardedAdManager", "advHistory:" + MyApp.instance.prefs.getBoolean("advHistory", false));
            Log.d("RewardedAdManager", "getUserAcceptedAdvancedFeatures:" +
                    AdsConfig.getInstance().isUserAccepted());
        }
        manager.rewardedAd = rewardedAd; //keep a reference to the loaded Ad Unit
        rewardedAd.setFullScreenContentCallback(new AdContentCallback(2, this));
    }

    public RewardedLoadCallback(RewardedAdManager rewardedAdManager, Activity activity) {
        manager = rewardedAdManager;
        this.activity = activity;
    }
}
