// Stands in for the Google Mobile Ads SDK interface NativeAd.OnNativeAdLoadedListener (under its
// generated name h3.b_2): no registry here serves the SDK.
package h3;

import com.google.android.gms.internal.ads.in;

/**
 * Receives a loaded native ad.
 */
public interface b_2 {
    void e(in ad);
}
