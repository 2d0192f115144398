// Stands in for the Google Mobile Ads SDK's native ad loading (AdLoader) and the loaded native ad
// the app keeps under this name: no registry here serves the SDK.
package ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.ads.hn;
import com.google.android.gms.internal.ads.in;

/**
 * A loaded native ad, and load(...) that loads one. The stand-in always has a placeholder native
 * ad to give; it reaches the listener, then adListener.d(), on the main looper.
 */
public abstract class AdLoader extends h3.c_2 {
    private boolean destroyed;

    public static void load(Context context, String adUnitId, h3.b_2 listener, t2.b_2 adListener,
                            t2.e_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.e(new in(adUnitId, "Ad", "Placeholder ad", "Open", "Advertiser",
                    new hn(new ColorDrawable(Color.GRAY))));
            adListener.d();
        });
    }

    /** Releases the ad; it is not shown again. */
    public void destroy() {
        destroyed = true;
    }
}
