// Stands in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdLoader: no registry
// here serves the SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Loads native ads. The stand-in always has a placeholder native ad to give (headline, body, call
 * to action, advertiser and a grey icon; no price, store or star rating); it reaches the
 * native-ad listener, then the ad listener's onAdLoaded, on the main looper.
 */
public final class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener listener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.listener = builder.listener;
        this.adListener = builder.adListener;
    }

    /**
     * Always delivers the placeholder and never calls onAdFailedToLoad, whereas the SDK's loads
     * can fail for lack of an ad or a network; the request argument is ignored.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onNativeAdLoaded(new PlaceholderAd(adUnitId));
            adListener.onAdLoaded();
        });
    }

    public static final class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener listener;
        private AdListener adListener;

        /**
         * The context is not used here, unlike the SDK's builder.
         */
        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    /** The placeholder native ad. */
    private static final class PlaceholderAd extends NativeAd {
        private final String adUnitId;
        private boolean destroyed;

        PlaceholderAd(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        @Override public String getAdvertiser() { return "Advertiser"; }
        @Override public String getBody() { return "Placeholder ad"; }
        @Override public String getCallToAction() { return "Open"; }
        @Override public String getHeadline() { return "Ad"; }
        @Override public String getPrice() { return null; }
        @Override public Double getStarRating() { return null; }
        @Override public String getStore() { return null; }

        @Override
        public Image getIcon() {
            return new Image() {
                @Override
                public Drawable getDrawable() {
                    return new ColorDrawable(Color.GRAY);
                }
            };
        }

        @Override
        public void destroy() {
            destroyed = true;
        }
    }
}
