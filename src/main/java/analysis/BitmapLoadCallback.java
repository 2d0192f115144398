/*
 * Receives the outcome of a chart bitmap load for a ChartFragment. A valid bitmap is shown in the
 * TouchImageView and the progress bar is hidden. On failure, the bar is hidden and the previously
 * shown bitmap is recycled.
 */
package analysis;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.ortiz.touchview.TouchImageView;

import views.LoadingLayout;

public final class BitmapLoadCallback {
    public final ChartFragment owner;
    /**
     * The last bitmap put on screen; onBitmapFailed recycles it.
     */
    public Bitmap bitmap;

    public BitmapLoadCallback(ChartFragment owner) {
        this.owner = owner;
    }

    public final void onBitmapLoaded(Bitmap bitmap) {
        ChartFragment chartFragment = owner;
        if (chartFragment.debug) {
            Log.d("ChartFragment", String.valueOf(chartFragment.drawCount) + ":onBitmapLoaded");
        }
        // A null or already recycled bitmap is ignored: the progress bar stays visible and the
        // previous image remains.
        if (bitmap == null || bitmap.isRecycled()) {
            if (chartFragment.debug) {
                Log.d("ChartFragment", String.valueOf(chartFragment.drawCount) + ":Bitmap is NULL");
            }
        } else {
            this.bitmap = bitmap;
            LoadingLayout loadingLayout = chartFragment.binding;
            // When binding is null, the bitmap is stored but nothing is displayed.
            if (loadingLayout != null) {
                ((TouchImageView) loadingLayout.imageView).setImageBitmap(bitmap);
                chartFragment.binding.progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    public final void onBitmapFailed() {
        ChartFragment chartFragment = owner;
        if (chartFragment.debug) {
            Log.d("ChartFragment", String.valueOf(chartFragment.drawCount) + ":onBitmapFailed");
        }
        LoadingLayout loadingLayout = chartFragment.binding;
        if (loadingLayout != null) {
            loadingLayout.progressBar.setVisibility(View.INVISIBLE);
        }

        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            // Taken off the view first, so no later draw meets it recycled.
            if (loadingLayout != null) ((TouchImageView) loadingLayout.imageView).setImageDrawable(null);
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }
}
