// Stands in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdRequest: no registry
// here serves the SDK.
package com.google.android.gms.ads;

/**
 * One ad request, built under the request configuration in force when it is built.
 */
public final class AdRequest {
    public final RequestConfiguration configuration;

    private AdRequest() {
        this.configuration = MobileAds.getRequestConfiguration();
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
