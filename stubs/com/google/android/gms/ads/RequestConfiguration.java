// Stands in for the Google Mobile Ads SDK class com.google.android.gms.ads.RequestConfiguration: no
// registry here serves the SDK.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration applied to every ad request: child-directed and under-age tags (-1 when
 * unspecified), the maximum content rating and the test device ids.
 */
public final class RequestConfiguration {
    public final int tagForChildDirectedTreatment;
    public final int tagForUnderAgeOfConsent;
    public final String maxAdContentRating;
    public final List<String> testDeviceIds;

    public RequestConfiguration(int tagForChildDirectedTreatment, int tagForUnderAgeOfConsent,
                                String maxAdContentRating, List<String> testDeviceIds) {
        this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
        this.maxAdContentRating = maxAdContentRating;
        this.testDeviceIds = new ArrayList<>(testDeviceIds);
    }
}
