package analysis;

import net.gallatia.superenalotto.AppState;
import com.google.android.material.tabs.TabLayout;

import net.gallatia.superenalotto.MainActivity;

/**
 * Main tabs: keeps the selected tab's tag in AppState.mainTab, and counts selections in the interstitial
 * manager's adType; every adIndex-th selection shows the loaded interstitial, when ads are on and
 * one is loaded.
 */
public final class TabSelectedListener implements TabLayout.OnTabSelectedListener {

    public final MainActivity activity;
    public final InterstitialAdManager interstitialAd;

    public TabSelectedListener(MainActivity activity, InterstitialAdManager interstitialAd) {
        this.activity = activity;
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        AppState.mainTab = (String) tab.getTag();
        interstitialAd.adType++;
        if (interstitialAd.adType >= interstitialAd.adIndex) {
            interstitialAd.adType = 0;
            if (AppState.adsEnabled && interstitialAd.loaded && InterstitialAdManager.loadedInterstitial != null) {
                InterstitialAdManager.loadedInterstitial.show(activity);
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
