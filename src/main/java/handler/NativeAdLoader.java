/*
 * Builds an empty ad request and loads one native ad through the Google Mobile Ads library. kind
 * decides which screen receives the ad and which listener index logs the outcome.
 */
package handler;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

import analysis.LatestFragment;
import analysis.NativeAdBinder;
import analysis.NativeAdListener;
import analysis.NativeAdPopulator;
import analysis.RandomFragment;

import net.gallatia.superenalotto.MyApp;

/**
 * Posted to a screen's native ad container: loads one native ad for adUnitId. Kind 17 hands it to
 * the latest screen (NativeAdBinder), kind 18 to the draw screen (NativeAdPopulator); the load's
 * outcome is logged by NativeAdListener (0 latest, 1 draw).
 */
public final class NativeAdLoader implements Runnable {
    public final Object owner;
    public final int kind;
    public final String adUnitId;

    public NativeAdLoader(Object owner, int kind, String adUnitId) {
        this.owner = owner;
        this.kind = kind;
        this.adUnitId = adUnitId;
    }

    @Override
    public final void run() {
        AdRequest request = new AdRequest.Builder().build();
        switch (kind) {
            // owner must be a LatestFragment for kind 17 and a RandomFragment for kind 18. A
            // mismatch throws ClassCastException inside run.
            case 17 -> new AdLoader.Builder(MyApp.instance, adUnitId)
                    .forNativeAd(new NativeAdBinder((LatestFragment) owner))
                    .withAdListener(new NativeAdListener(0)).build().loadAd(request);
            case 18 -> new AdLoader.Builder(MyApp.instance, adUnitId)
                    .forNativeAd(new NativeAdPopulator((RandomFragment) owner))
                    .withAdListener(new NativeAdListener(1)).build().loadAd(request);
            // Any other kind does nothing: no ad is loaded and no error is raised.
            default -> {
            }
        }
    }
}
