/*
 * Logs the results of native ad loads for one of two screens, chosen by kind, and logs only when
 * that screen's DEBUG flag is set.
 */
package analysis;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * kind picks which debug flag and log tag apply: 0 for LatestFragment, anything else for
 * RandomFragment. Both callbacks only log.
 */
public final class NativeAdListener extends AdListener {
    public final int kind;

    @Override
    public final void onAdFailedToLoad(LoadAdError error){
        // Every kind other than 0 falls into the default branch, so values such as 1 or -1 all log
        // under RandomFragment.
        switch (kind) {
            case 0:
                if (LatestFragment.DEBUG) Log.d("LatestFragment","loadAdError:"+error.getMessage());
                break;
            default:
                if (RandomFragment.DEBUG) Log.d("RandomFragment","loadAdError:"+error.getMessage());
        }
    }

    @Override
    public final void onAdLoaded(){
        switch (kind) {
            case 0:
                if (LatestFragment.DEBUG) Log.d("LatestFragment", "loadNativeAd:withAdListener:onAdLoaded");
                break;
            default:
                if (RandomFragment.DEBUG) Log.d("RandomFragment","onAdLoaded");
        }
    }

    /**
     * kind is fixed at construction, and the listener keeps no other state.
     */
    public NativeAdListener(int kind) {super();this.kind=kind;}
}
