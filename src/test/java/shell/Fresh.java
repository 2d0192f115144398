package shell;

import analysis.AdsConfig;
import analysis.BallSizeHelper;
import analysis.HistoryFragment;
import analysis.InterstitialAdManager;
import analysis.RewardedAdManager;
import com.google.android.gms.internal.measurement.o3_2;

/** Clears app statics that outlive a test, and the Remote Config server. */
final class Fresh {
    static void reset() {
        AdsConfig.instance = null;
        InterstitialAdManager.instance = null;
        InterstitialAdManager.loadedInterstitial = null;
        RewardedAdManager.instance = null;
        RewardedAdManager.loaded = o3_2.H = o3_2.x = false;
        BallSizeHelper.instance = null;
        HistoryFragment.advancedFeaturesEnabled = false;
        o3_2.D = null;
        System.clearProperty("remoteconfig.server");
    }
}
