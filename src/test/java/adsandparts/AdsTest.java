/*
 * Robolectric tests that drive the whole app through AppHost with ads on or off and check what is
 * shown: banners and native ads on each screen, interstitial dialogs on tab changes, the
 * rewarded-ad flow behind the advanced history menu item, and app-open ads at start. Each test
 * begins with reset, which gives a fresh process with the chosen preferences.
 */
package adsandparts;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import com.google.android.gms.ads.AdView;
import analysis.AdsConfig;
import analysis.InterstitialAdManager;
import analysis.RewardedAdManager;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import net.gallatia.superenalotto.AppState;
import java.util.List;
import net.gallatia.superenalotto.MyApp;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import testsupport.AppHost;

/** The app's ads through the ad stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The steps each per-screen test walks, in this order: main tabs 0 to 2, the three sub-tabs,
     * then main tabs 3 and 4.
     */
    static final String[] SCREENS = {"tab:0", "tab:1", "tab:2", "subtab:1", "subtab:2", "subtab:3", "tab:3", "tab:4"};

    /** Ads on or off, no ad managers from an earlier test, prefs as given (booleans, else strings). */
    static void reset(boolean ads, Object... prefs) {
        AppState.adsEnabled = ads;
        AppHost.freshProcess();
        var e = MyApp.instance.prefs.edit();
        // prefs is read as key/value pairs, so an odd count throws ArrayIndexOutOfBoundsException,
        // and a value that is neither Boolean nor String throws ClassCastException.
        for (int i = 0; i < prefs.length; i += 2) {
            if (prefs[i + 1] instanceof Boolean b) e.putBoolean((String) prefs[i], b);
            else e.putString((String) prefs[i], (String) prefs[i + 1]);
        }
        // commit writes synchronously, so the values are in place before the test launches the
        // app.
        e.commit();
    }

    static <T extends View> List<T> shown(AppHost host, Class<T> type) {
        return host.views(true).stream().filter(type::isInstance).map(type::cast).toList();
    }

    @After
    public void adsOn() {
        AppState.adsEnabled = true;
    }

    @Test
    public void bannerOnEachScreenNativeAdOnLatestAndDraw() throws Exception {
        reset(true, "latest", true, "draw", true);
        AppHost host = AppHost.launch(null, true);
        for (String screen : SCREENS) {
            host.step(screen).await();
            List<AdView> banners = shown(host, AdView.class);
            assertEquals(screen, 1, banners.size());
            assertEquals(screen + ": banner loaded", 1, banners.get(0).getChildCount());
            assertNotNull(screen, banners.get(0).getChildAt(0).getTag());
            List<NativeAdView> natives = shown(host, NativeAdView.class);
            // Native ads are expected only on tab:0 and tab:4, the LATEST and DRAW entries of
            // AppState.mainTabTags, which match the latest and draw preferences set to true above.
            boolean withNative = screen.equals("tab:0") || screen.equals("tab:4");
            assertEquals(screen, withNative ? 1 : 0, natives.size());
            if (withNative) {
                NativeAdView ad = natives.get(0);
                assertTrue(host.texts().containsAll(List.of("Ad", "Placeholder ad", "Open", "Advertiser")));
                assertNotNull(((ImageView) ad.getIconView()).getDrawable());
                // A native ad with no rating, price or store must hide those views rather than
                // show them empty.
                for (View none : List.of(ad.getStarRatingView(), ad.getPriceView(), ad.getStoreView()))
                    assertEquals(View.GONE, none.getVisibility());
            }
        }
    }

    @Test
    public void interstitialOnEveryThirdSelectionAndNextLoadedAfterDismissal() throws Exception {
        // With a rate of 3 and a count starting at 0, the dialog comes on the third selection (tab
        // 3) and again on the sixth (tab 1), so the count carries on across the dismissal.
        reset(true, "interstitial_ads", "3", "initCount", "0");
        AppHost host = AppHost.launch(null, true);
        assertTrue(InterstitialAdManager.instance.loaded);
        Object first = InterstitialAdManager.loadedInterstitial;
        host.tab(false, 1).tab(false, 2);
        assertTrue(host.dialogs().isEmpty());
        host.tab(false, 3);
        assertEquals(1, host.dialogs().size());
        host.back();
        assertTrue(host.dialogs().isEmpty());
        assertTrue(InterstitialAdManager.instance.loaded);
        assertNotNull(InterstitialAdManager.loadedInterstitial);
        // Dismissing the dialog must load a new interstitial object rather than keep the one just
        // shown.
        assertNotSame(first, InterstitialAdManager.loadedInterstitial);
        host.tab(false, 4).tab(false, 0);
        assertTrue(host.dialogs().isEmpty());
        host.tab(false, 1);
        assertEquals(1, host.dialogs().size());
    }

    @Test
    public void rewardedAdOnlyWhenArmedTurnsAdvancedHistoryOn() throws Exception {
        reset(true, "advHistory", true);
        AppHost host = AppHost.launch(null, true);
        RewardedAdManager manager = host.main.get().rewardedAdHelper;
        assertFalse(host.texts().contains("[menu] Advanced history"));
        assertNull(manager.rewardedAd);
        // arm offers exactly one rewarded ad; the menu item appears only after that ad has loaded.
        RewardedAd.arm(200, "points");
        manager.loadRewardedAd(host.main.get());
        host.idle(0);
        assertTrue(host.texts().contains("[menu] Advanced history"));
        host.menu("action_history_rewarded");
        ((AlertDialog) host.dialogs().get(0)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.idle(0);
        assertEquals(1, host.dialogs().size());
        assertFalse(AdsConfig.getInstance().isUserAccepted());
        host.back();
        assertTrue(AdsConfig.getInstance().isUserAccepted());
        assertFalse(host.texts().contains("[menu] Advanced history"));
        assertNull(manager.rewardedAd);
        // Only one ad was armed, so once it is used no replacement loads and the menu item stays
        // hidden.
        assertFalse("no second armed ad", AppState.rewardedAdLoaded);
    }

    /** MyApp's start: test devices, app-open ads with openAds on, banners sized to the screen. */
    @Test
    @Config(qualifiers = "w700dp-h800dp-mdpi")
    public void appStartOpenAdAndBannerSize() throws Exception {
        reset(true, "openAds", true);
        // onCreate is called again after the preferences are set, so MyApp's start sees openAds as
        // on.
        MyApp.instance.onCreate();
        assertEquals(4, MobileAds.getRequestConfiguration().testDeviceIds.size());
        AppHost host = AppHost.launch(null, true);
        assertEquals(1, host.dialogs().size());
        View ad = shown(host, AdView.class).get(0).getChildAt(0);
        // The test screen is 700dp wide at mdpi, where one dp is one pixel, so the banner spans
        // the full 700-pixel screen width.
        assertEquals(List.of(700, 87), List.of(ad.getLayoutParams().width, ad.getLayoutParams().height));
        // After the first app-open ad is closed, restarting the activity shows the replacement
        // that AppOpenManager began loading when it showed the first.
        host.back().restart();
        assertEquals("next one loaded", 1, host.dialogs().size());
    }

    @Test
    public void nothingWhenAdsOff() throws Exception {
        // interstitial_ads "1" would ask for a dialog on every selection, so seeing no dialog
        // shows that turning ads off, not the rate, prevents it.
        reset(false, "latest", true, "draw", true, "interstitial_ads", "1");
        AppHost host = AppHost.launch(null, true);
        for (String screen : SCREENS) {
            host.step(screen).await();
            assertEquals(screen, List.of(), shown(host, AdView.class));
            assertEquals(screen, List.of(), shown(host, NativeAdView.class));
            assertEquals(screen, List.of(), host.dialogs());
        }
    }
}
