/*
 * Records the chosen main tab in AppState and paces interstitials through the shared
 * InterstitialAdManager. Each selection raises adCount, and on reaching adInterval the count
 * restarts at zero. An ad is shown at that point only when ads are enabled and one is ready.
 */
package analysis;

import net.gallatia.superenalotto.AppState;
import com.google.android.material.tabs.TabLayout;

import net.gallatia.superenalotto.MainActivity;

/**
 * Main tabs: keeps the selected tab's tag in AppState.mainTab, and counts selections in the interstitial
 * manager's adCount; every adInterval-th selection shows the loaded interstitial, when ads are on and
 * one is loaded.
 */
public final class MainTabSelectedListener implements TabLayout.OnTabSelectedListener {

    public final MainActivity activity;
    public final InterstitialAdManager interstitialManager;

    public MainTabSelectedListener(MainActivity activity, InterstitialAdManager interstitialManager) {
        this.activity = activity;
        this.interstitialManager = interstitialManager;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tag is cast to String, so a tab carrying any other tag type would throw here.
        AppState.mainTab = (String) tab.getTag();
        interstitialManager.adCount++;
        if (interstitialManager.adCount >= interstitialManager.adInterval) {
            // The count resets even when no ad is shown. With adInterval 3, only selections 3, 6,
            // 9 and so on get a chance, and a missed one is not retried on the next selection.
            interstitialManager.adCount = 0;
            if (AppState.adsEnabled && interstitialManager.loaded && InterstitialAdManager.loadedInterstitial != null) {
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
