package handler;

import ads.AdLoader;

import analysis.AdLoadCallback;
import analysis.LatestFragment;
import analysis.NativeAdBinder;
import analysis.NativeAdPopulator;
import analysis.RandomFragment;

import net.gallatia.superenalotto.MyApp;

/**
 * Posted to a screen's native ad container: loads one native ad for adUnitId. Kind 17 hands it to
 * the latest screen (NativeAdBinder), kind 18 to the draw screen (NativeAdPopulator); the load's
 * outcome is logged by AdLoadCallback (0 latest, 1 draw).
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
        t2.e_2 request = new t2.e_2(new RequestBuilder(12));
        switch (kind) {
            case 17 -> AdLoader.load(MyApp.instance, adUnitId, new NativeAdBinder((LatestFragment) owner),
                    new AdLoadCallback(0), request);
            case 18 -> AdLoader.load(MyApp.instance, adUnitId, new NativeAdPopulator((RandomFragment) owner),
                    new AdLoadCallback(1), request);
            default -> {
            }
        }
    }
}
