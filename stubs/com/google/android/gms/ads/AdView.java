// Stands in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdView, the banner: no
// registry here serves the SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A banner. loadAd puts a plain placeholder ad into the view, on the main looper; a destroyed
 * banner loads nothing.
 */
public final class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) return;
            TextView ad = new TextView(getContext());
            ad.setText("Ad");
            ad.setGravity(Gravity.CENTER);
            ad.setBackgroundColor(Color.LTGRAY);
            ad.setTag(adUnitId);
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Without a usable size the banner fills the width, and no ad unit id is required,
            // whereas the SDK's AdView throws IllegalStateException if either is unset; the
            // request is ignored.
            if (adSize != null && adSize.getWidth() > 0 && adSize.getHeight() > 0) {
                width = dp(adSize.getWidth());
                height = dp(adSize.getHeight());
            }
            removeAllViews();
            addView(ad, new LayoutParams(width, height, Gravity.CENTER));
        });
    }

    /** The placeholder never refreshes, so pausing and resuming have nothing to stop or restart. */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
