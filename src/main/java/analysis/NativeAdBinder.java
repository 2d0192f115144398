/*
 * Gives a LatestFragment one object that handles both its swipe-to-refresh gesture and native ad
 * loading, by reading and writing the fragment's fields directly. The refresh path uses
 * owner.binding, so it needs the fragment's view to exist. The ad path also needs owner.activity
 * to inflate the ad layout. It keeps at most one live NativeAd in owner.nativeAd: the old one is
 * destroyed, and the new one is either stored and shown or destroyed at once.
 */
package analysis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.Objects;

import net.gallatia.superenalotto.R;

/**
 * Callback bound to a LatestFragment: onRefresh() reloads data and stops the refresh spinner, onNativeAdLoaded() receives
 * a loaded native ad and shows it in the fragment's nativeAdContainer.
 */
public final class NativeAdBinder implements SwipeRefreshLayout.OnRefreshListener, NativeAd.OnNativeAdLoadedListener {
    /**
     * The fragment whose fields both callbacks use; it is fixed when the binder is created.
     */
    public final LatestFragment owner;

    public NativeAdBinder(LatestFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onRefresh() {
        owner.fetchLatestDraw();
        // The spinner is turned off right after fetchLatestDraw returns, not when any later result
        // arrives.
        owner.binding.refreshLayout.setRefreshing(false);
    }

    @Override
    public final void onNativeAdLoaded(NativeAd ad) {
        // The previous ad goes through destroy() before the field is replaced. When activity is null,
        // the new ad is released at once and none is kept.
        if (owner.nativeAd != null)
            owner.nativeAd.destroy();
        if (owner.activity != null) {
            owner.nativeAd = ad;
            // Show the ad.
            final LayoutInflater layoutInflater = (LayoutInflater) owner.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                // owner.container only provides layout parameters; attachToRoot is false because
                // the view is added to nativeAdContainer further down.
                final NativeAdView adView = (NativeAdView) layoutInflater.inflate(R.layout.ads_native_latest_layout, owner.container, false);
                // Each asset view is registered with the NativeAdView so the ad library knows
                // which view shows which asset; the ids come from the inflated layout.
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setBodyView(adView.findViewById(R.id.ad_body));
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
                adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
                adView.setPriceView(adView.findViewById(R.id.ad_price));
                adView.setStoreView(adView.findViewById(R.id.ad_store));
                // Each asset follows the same rule: a null asset hides its view, otherwise the
                // view is filled and made visible. In the headline branch the visibility is left
                // as inflated.
                if (ad.getHeadline() == null) {
                    // requireNonNull throws a NullPointerException if the layout has no view
                    // registered for that asset.
                    Objects.requireNonNull(adView.getHeadlineView()).setVisibility(View.GONE);
                } else {
                    if (adView.getHeadlineView() != null)
                        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
                }
                if (ad.getBody() == null) {
                    Objects.requireNonNull(adView.getBodyView()).setVisibility(View.GONE);
                } else {
                    Objects.requireNonNull(adView.getBodyView()).setVisibility(View.VISIBLE);
                    ((TextView) adView.getBodyView()).setText(ad.getBody());
                }
                if (ad.getCallToAction() == null) {
                    Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.GONE);
                } else {
                    Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.VISIBLE);
                    ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
                }
                final NativeAd.Image icon = ad.getIcon();
                if (icon == null) {
                    Objects.requireNonNull(adView.getIconView()).setVisibility(View.GONE);
                } else {
                    ((ImageView) Objects.requireNonNull(adView.getIconView())).setImageDrawable(icon.getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                }
                // getStarRating returns a boxed Double, so a null check comes first, then
                // floatValue() for the RatingBar.
                if (ad.getStarRating() == null) {
                    Objects.requireNonNull(adView.getStarRatingView()).setVisibility(View.GONE);
                } else {
                    ((RatingBar) Objects.requireNonNull(adView.getStarRatingView())).setRating(ad.getStarRating().floatValue());
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                }
                if (ad.getAdvertiser() == null) {
                    Objects.requireNonNull(adView.getAdvertiserView()).setVisibility(View.GONE);
                } else {
                    ((TextView) Objects.requireNonNull(adView.getAdvertiserView())).setText(ad.getAdvertiser());
                    adView.getAdvertiserView().setVisibility(View.VISIBLE);
                }
                if (ad.getPrice() == null) {
                    Objects.requireNonNull(adView.getPriceView()).setVisibility(View.GONE);
                } else {
                    ((TextView) Objects.requireNonNull(adView.getPriceView())).setText(ad.getPrice());
                    adView.getPriceView().setVisibility(View.VISIBLE);
                }
                if (ad.getStore() == null) {
                    Objects.requireNonNull(adView.getStoreView()).setVisibility(View.GONE);
                } else {
                    ((TextView) Objects.requireNonNull(adView.getStoreView())).setText(ad.getStore());
                    adView.getStoreView().setVisibility(View.VISIBLE);
                }
                // Assign the native ad to the ad view.
                adView.setNativeAd(ad);
                // Replace the container's content with the ad view.
                owner.binding.nativeAdContainer.removeAllViews();
                owner.binding.nativeAdContainer.addView(adView);
            }
        } else {
            // The field is cleared as well, so owner never keeps an ad that has already been
            // destroyed.
            owner.nativeAd = null;
            ad.destroy();
        }
    }
}
