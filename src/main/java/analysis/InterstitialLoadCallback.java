package analysis;

import a3.j0_2;

import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.internal.ads.zj;

/**
 * Callback when interstitial ad load complete or failure.
 *
 */
public final class InterstitialLoadCallback extends v2.a_2 {

    public final InterstitialAdManager manager;

    @Override // v2.a_2
    public final void m(t2.k_2 adError) {
        // Clearing the shared static reference on failure keeps an earlier ad from being shown as
        // if this load had worked.
        InterstitialAdManager.loadedInterstitial = null;
        manager.loaded = false;
        if (InterstitialAdManager.debugEnabled) Log.d("d8.f0", "onAdFailedToLoad:" + adError.c);
    }

    @Override // v2.a_2
    public final void n(Object obj) {
        // The ad is held in a static field, so every InterstitialAdManager shares it and a later
        // load replaces it.
        InterstitialAdManager.loadedInterstitial = (d3.a_2) obj; //keep a reference to the loaded Ad Unit
        if (InterstitialAdManager.debugEnabled) Log.d("d8.f0", "onAdLoaded");
        manager.loaded = true;
        d3.a_2 interstitialAd = InterstitialAdManager.loadedInterstitial;
        AdContentCallback callback = new AdContentCallback(1, this);
        // The cast assumes the loaded object is a zj; any other type throws ClassCastException
        // here.
        zj adImpl = (zj) interstitialAd;
        // Register the full screen content callback on the ad service
        try {
            j0_2 adService = adImpl.c;
            // When adService is null the content callback is never registered, but loaded stays
            // true.
            if (adService != null) {
                adService.m1(new a3.s_2(callback));
            }
        } catch (RemoteException e) {
            c3.d0_2.l("#007 Could not call remote method.", e);
        }
    }

    public InterstitialLoadCallback(InterstitialAdManager interstitialAdManager) {
        manager = interstitialAdManager;
    }
}
