package analysis;

import android.app.Activity;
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
    public final LatestFragment owner;

    public NativeAdBinder(LatestFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onRefresh() {
        // binding is used without a null check, so this must only fire while the fragment's view
        // exists.
        owner.fetchLatestDraw();
        owner.binding.refreshLayout.setRefreshing(false);
    }

    @Override
    public final void onNativeAdLoaded(NativeAd aOrN) {
        // The previous ad goes through destroy() before the field is replaced. When activity is null,
        // the new ad is released at once and none is kept.
        if (owner.nativeAd != null)
            owner.nativeAd.destroy();
        if (owner.activity != null) {
            owner.nativeAd = aOrN;
            // Show the ad.
            final LayoutInflater layoutInflater = (LayoutInflater) owner.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                // Inflated against owner.container without attaching, so it gets that parent's
                // layout params but is added by hand below.
                final NativeAdView aOrNView = (NativeAdView) layoutInflater.inflate(R.layout.ads_native_latest_layout, owner.container, false);
                final NativeAd nativeAd = owner.nativeAd;
                aOrNView.setHeadlineView(aOrNView.findViewById(R.id.ad_headline));
                aOrNView.setBodyView(aOrNView.findViewById(R.id.ad_body));
                aOrNView.setCallToActionView(aOrNView.findViewById(R.id.ad_call_to_action));
                aOrNView.setIconView(aOrNView.findViewById(R.id.ad_app_icon));
                aOrNView.setStarRatingView(aOrNView.findViewById(R.id.ad_stars));
                aOrNView.setAdvertiserView(aOrNView.findViewById(R.id.ad_advertiser));
                aOrNView.setPriceView(aOrNView.findViewById(R.id.ad_price));
                aOrNView.setStoreView(aOrNView.findViewById(R.id.ad_store));
                // Each asset follows one rule: null hides its view, otherwise the value is set and
                // the view shown. requireNonNull throws if the layout lacks any of the ids
                // registered above.
                if (nativeAd.getHeadline() == null) {
                    Objects.requireNonNull(aOrNView.getHeadlineView()).setVisibility(View.GONE);
                } else {
                    if (aOrNView.getHeadlineView() != null)
                        ((TextView) aOrNView.getHeadlineView()).setText(nativeAd.getHeadline());
                }
                if (nativeAd.getBody() == null) {
                    Objects.requireNonNull(aOrNView.getBodyView()).setVisibility(View.GONE);
                } else {
                    Objects.requireNonNull(aOrNView.getBodyView()).setVisibility(View.VISIBLE);
                    ((TextView) aOrNView.getBodyView()).setText(nativeAd.getBody());
                }
                if (nativeAd.getCallToAction() == null) {
                    Objects.requireNonNull(aOrNView.getCallToActionView()).setVisibility(View.GONE);
                } else {
                    Objects.requireNonNull(aOrNView.getCallToActionView()).setVisibility(View.VISIBLE);
                    ((Button) aOrNView.getCallToActionView()).setText(nativeAd.getCallToAction());
                }
                final NativeAd.Image icon = nativeAd.getIcon();
                if (icon == null) {
                    Objects.requireNonNull(aOrNView.getIconView()).setVisibility(View.GONE);
                } else {
                    ((ImageView) Objects.requireNonNull(aOrNView.getIconView())).setImageDrawable(icon.getDrawable());
                    aOrNView.getIconView().setVisibility(View.VISIBLE);
                }
                if (nativeAd.getStarRating() == null) {
                    Objects.requireNonNull(aOrNView.getStarRatingView()).setVisibility(View.GONE);
                } else {
                    ((RatingBar) Objects.requireNonNull(aOrNView.getStarRatingView())).setRating(nativeAd.getStarRating().floatValue());
                    aOrNView.getStarRatingView().setVisibility(View.VISIBLE);
                }
                if (nativeAd.getAdvertiser() == null) {
                    Objects.requireNonNull(aOrNView.getAdvertiserView()).setVisibility(View.GONE);
                } else {
                    ((TextView) Objects.requireNonNull(aOrNView.getAdvertiserView())).setText(nativeAd.getAdvertiser());
                    aOrNView.getAdvertiserView().setVisibility(View.VISIBLE);
                }
                if (nativeAd.getPrice() == null) {
                    Objects.requireNonNull(aOrNView.getPriceView()).setVisibility(View.GONE);
                } else {
                    ((TextView) Objects.requireNonNull(aOrNView.getPriceView())).setText(nativeAd.getPrice());
                    aOrNView.getPriceView().setVisibility(View.VISIBLE);
                }
                if (nativeAd.getStore() == null) {
                    Objects.requireNonNull(aOrNView.getStoreView()).setVisibility(View.GONE);
                } else {
                    ((TextView) Objects.requireNonNull(aOrNView.getStoreView())).setText(nativeAd.getStore());
                    aOrNView.getStoreView().setVisibility(View.VISIBLE);
                }
                // Assign the native ad to the ad view.
                aOrNView.setNativeAd(nativeAd);
                // Replace the container's content with the ad view.
                owner.binding.nativeAdContainer.removeAllViews();
                owner.binding.nativeAdContainer.addView(aOrNView);
            }
        } else {
            owner.nativeAd = null;
            aOrN.destroy();
        }
    }
}
