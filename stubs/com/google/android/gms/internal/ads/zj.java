// Stands in for the Google Mobile Ads SDK's interstitial ad implementation (under its generated
// name zj): no registry here serves the SDK.
package com.google.android.gms.internal.ads;

import android.app.Activity;

import com.google.android.gms.ads.FullScreenPlaceholder;

/**
 * The placeholder interstitial: c is its ad service, where the content callback is registered.
 */
public final class zj extends d3.a_2 {
    public final String adUnitId;
    public final a3.j0_2 c = new a3.j0_2();

    public zj(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public void show(Activity activity) {
        FullScreenPlaceholder.show(activity, c::dismissed);
    }
}
