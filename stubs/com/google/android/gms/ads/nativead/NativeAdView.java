// Stands in for the Google Mobile Ads SDK class com.google.android.gms.ads.nativead.NativeAdView:
// no registry here serves the SDK.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The container of a native ad's views: each asset view is registered with its setter, and the
 * ad shown in it with setNativeAd.
 */
public final class NativeAdView extends FrameLayout {
    private View headlineView, bodyView, callToActionView, iconView, starRatingView, advertiserView,
            priceView, storeView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View v) { headlineView = v; }
    public View getHeadlineView() { return headlineView; }
    public void setBodyView(View v) { bodyView = v; }
    public View getBodyView() { return bodyView; }
    public void setCallToActionView(View v) { callToActionView = v; }
    public View getCallToActionView() { return callToActionView; }
    public void setIconView(View v) { iconView = v; }
    public View getIconView() { return iconView; }
    public void setStarRatingView(View v) { starRatingView = v; }
    public View getStarRatingView() { return starRatingView; }
    public void setAdvertiserView(View v) { advertiserView = v; }
    public View getAdvertiserView() { return advertiserView; }
    public void setPriceView(View v) { priceView = v; }
    public View getPriceView() { return priceView; }
    public void setStoreView(View v) { storeView = v; }
    public View getStoreView() { return storeView; }

    /**
     * Only stores the ad, which nothing here reads; the SDK's NativeAdView uses it to track
     * impressions and clicks on the registered asset views.
     */
    public void setNativeAd(NativeAd ad) { nativeAd = ad; }
}
