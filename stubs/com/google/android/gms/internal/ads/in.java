// Stands in for the Google Mobile Ads SDK's native ad implementation (under its generated name
// in): no registry here serves the SDK.
package com.google.android.gms.internal.ads;

/**
 * The placeholder native ad: headline, body, call to action, advertiser and icon c; it has no
 * price, store or star rating.
 */
public final class in extends ads.AdLoader {
    public final String adUnitId;
    private final String headline;
    private final String body;
    private final String callToAction;
    private final String advertiser;
    public final hn c;

    public in(String adUnitId, String headline, String body, String callToAction, String advertiser, hn icon) {
        this.adUnitId = adUnitId;
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.advertiser = advertiser;
        this.c = icon;
    }

    @Override
    public String b() {
        return advertiser;
    }

    @Override
    public String c() {
        return body;
    }

    @Override
    public String d() {
        return callToAction;
    }

    @Override
    public String e() {
        return headline;
    }

    @Override
    public String f() {
        return null;
    }

    @Override
    public Double g() {
        return null;
    }

    @Override
    public String h() {
        return null;
    }
}
