// Stands in for the Google Mobile Ads SDK class AdRequest (under its generated name t2.e_2): no
// registry here serves the SDK.
package t2;

import com.google.android.gms.ads.MobileAds;

import admob.AdRequestConfiguration;
import handler.RequestBuilder;

/**
 * One ad request, built from a RequestBuilder under the configuration in force when it is built.
 */
public final class e_2 {
    public final RequestBuilder builder;
    public final AdRequestConfiguration configuration;

    public e_2(RequestBuilder builder) {
        this.builder = builder;
        this.configuration = MobileAds.c();
    }
}
