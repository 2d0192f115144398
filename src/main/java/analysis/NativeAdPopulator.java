/*
 * Serves the draw screen in two ways. A pull-to-refresh redraws the numbers and ends the spinner.
 * Each loaded native ad is inflated into a NativeAdView, its assets are filled in or hidden, and
 * it is swapped into the fragment's container. The fragment holds the current ad in its nativeAd
 * field, which this class replaces and destroys.
 */
package analysis;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.nativead.NativeAd;

import net.gallatia.superenalotto.R;

/**
 * Callback bound to the draw screen (RandomFragment), as NativeAdBinder is to the latest screen:
 * onRefresh() shows a new draw and stops the refresh spinner, onNativeAdLoaded() receives a loaded native ad and
 * shows it in the fragment's nativeAdViewContainer.
 */
public final class NativeAdPopulator implements SwipeRefreshLayout.OnRefreshListener, NativeAd.OnNativeAdLoadedListener {
    public final RandomFragment owner;

    public NativeAdPopulator(RandomFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onRefresh() {
        // resetDraw runs first, and then setRefreshing(false) stops the spinner, which
        // SwipeRefreshLayout otherwise keeps running.
        owner.resetDraw();
        owner.binding.refreshLayout.setRefreshing(false);
    }

    @Override
    public final void onNativeAdLoaded(NativeAd ad) {
        // The previous ad is released before it is replaced; without an activity or a view the
        // new ad is released at once and none is kept.
        if (owner.nativeAd != null) owner.nativeAd.destroy();
        if (owner.activity == null || owner.binding == null) {
            owner.nativeAd = null;
            ad.destroy();
            return;
        }
        owner.nativeAd = ad;
        // The container is passed only for layout params, and attachToRoot is false. The view is
        // added further down, once every asset is bound.
        NativeAdView adView = (NativeAdView) LayoutInflater.from(owner.activity)
                .inflate(R.layout.ads_native_latest_layout, owner.binding.nativeAdViewContainer, false);
        // The asset views are registered with the NativeAdView so that the getters below can read
        // them back and setNativeAd can bind the ad to them.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        // Each asset follows one rule: null hides its view, otherwise the value is set and the
        // view shown.
        showText(adView.getHeadlineView(), ad.getHeadline());
        showText(adView.getBodyView(), ad.getBody());
        showText(adView.getCallToActionView(), ad.getCallToAction());
        showText(adView.getAdvertiserView(), ad.getAdvertiser());
        showText(adView.getPriceView(), ad.getPrice());
        showText(adView.getStoreView(), ad.getStore());
        // The icon and the star rating need their own branches: the icon supplies a Drawable for
        // an ImageView, and the rating is a Double turned into the float a RatingBar takes.
        if (ad.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (ad.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(ad.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        // setNativeAd comes only after every asset is filled, so the ad is bound to the finished
        // views.
        adView.setNativeAd(ad);
        // Clearing first means the container only ever holds the newest ad view.
        owner.binding.nativeAdViewContainer.removeAllViews();
        owner.binding.nativeAdViewContainer.addView(adView);
    }

    /**
     * Casts to TextView whenever text is non-null, so each view passed here must be a TextView.
     */
    private static void showText(View view, String text) {
        if (text == null) {
            view.setVisibility(View.GONE);
        } else {
            ((TextView) view).setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }
}
