package analysis;

import android.util.Log;

/**
 * kind picks which debug flag and log tag apply: 0 for LatestFragment, anything else for
 * RandomFragment. Both callbacks only log.
 */
public final class AdLoadCallback extends t2.b_2 {
    public final int kind;

    @Override
    public final void b(t2.k_2 error){
        switch (kind) {
            case 0:
                if (LatestFragment.DEBUG) Log.d("d8.v","loadAdError:"+(String) error.c);
                break;
            default:
                if (RandomFragment.DEBUG) Log.d("d8.x","loadAdError:"+(String) error.c);
        }
    }

    @Override
    public final void d(){
        switch (kind) {
            case 0:
                if (LatestFragment.DEBUG) Log.d("d8.v", "loadNativeAd:withAdListener:onAdLoaded");
                break;
            default:
                if (RandomFragment.DEBUG) Log.d("d8.x","onAdLoaded");
        }
    }

    public AdLoadCallback(int kind) {super();this.kind=kind;}
}
