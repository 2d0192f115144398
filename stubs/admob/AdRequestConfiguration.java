// Stands in for the Google Mobile Ads SDK class RequestConfiguration (under the name the app
// uses): no registry here serves the SDK.
package admob;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration applied to every ad request: child-directed and under-age tags (-1 when
 * unspecified), the maximum content rating and the test device ids.
 */
public final class AdRequestConfiguration {
    public final int tagForChildDirectedTreatment;
    public final int tagForUnderAgeOfConsent;
    public final String maxAdContentRating;
    public final List<String> testDeviceIds;

    public AdRequestConfiguration(int tagForChildDirectedTreatment, int tagForUnderAgeOfConsent,
                                  String maxAdContentRating, List<String> testDeviceIds) {
        this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
        this.maxAdContentRating = maxAdContentRating;
        this.testDeviceIds = new ArrayList<>(testDeviceIds);
    }
}
