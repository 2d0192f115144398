// Stands in for the Google Mobile Ads SDK's wrapper of a full-screen content callback (under its
// generated name a3.s_2): no registry here serves the SDK.
package a3;

import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Carries a FullScreenContentCallback to the ad service.
 */
public final class s_2 {
    public final FullScreenContentCallback a;

    public s_2(FullScreenContentCallback callback) {
        this.a = callback;
    }
}
