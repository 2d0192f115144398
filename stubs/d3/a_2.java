// Stands in for the Google Mobile Ads SDK class InterstitialAd (under its generated name d3.a_2):
// no registry here serves the SDK.
package d3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.ads.zj;

/**
 * A loaded interstitial. a(...) loads one; the stand-in always has a placeholder to give, and
 * delivers it to the callback on the main looper.
 */
public abstract class a_2 {
    public static void a(Context context, String adUnitId, t2.e_2 request, v2.a_2 callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.n(new zj(adUnitId)));
    }

    /** Shows the ad full screen over activity. */
    public abstract void show(Activity activity);
}
