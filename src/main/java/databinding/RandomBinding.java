/*
 * Holds the random-draw screen's views as final fields, so the screen reads them directly. The
 * constructor receives the inflated root but keeps only the views inside it.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The views of fragment_random that RandomFragment uses, looked up once when the layout is
 * inflated: the toggle that starts and stops the draw, the eight ball views (six main balls, the
 * jolly and the superstar), the ad containers, the refresh layout and the disclaimer text.
 */
public final class RandomBinding {
    public final FrameLayout adViewContainer;
    public final ToggleButton btnToggle;
    public final ImageView imDrawBall1;
    public final ImageView imDrawBall2;
    public final ImageView imDrawBall3;
    public final ImageView imDrawBall4;
    public final ImageView imDrawBall5;
    public final ImageView imDrawBall6;
    public final ImageView imDrawBall7;
    public final ImageView imDrawBall8;
    /**
     * The native ad slot of this screen, kept apart from the banner container. NativeAdLoader kind
     * 18 loads the ad meant for it.
     */
    public final FrameLayout nativeAdViewContainer;
    public final SwipeRefreshLayout refreshLayout;
    public final TextView tvNotices;

    /**
     * Ten arguments in a row are ImageView or FrameLayout, so a swapped pair of same-typed views
     * compiles but binds the wrong ball or container. Nothing is checked for null.
     */
    public RandomBinding(RelativeLayout root, FrameLayout adViewContainer, ToggleButton btnToggle,
                         ImageView imDrawBall1, ImageView imDrawBall2, ImageView imDrawBall3,
                         ImageView imDrawBall4, ImageView imDrawBall5, ImageView imDrawBall6,
                         ImageView imDrawBall7, ImageView imDrawBall8, FrameLayout nativeAdViewContainer,
                         SwipeRefreshLayout refreshLayout, TextView tvNotices) {
        this.adViewContainer = adViewContainer;
        this.btnToggle = btnToggle;
        this.imDrawBall1 = imDrawBall1;
        this.imDrawBall2 = imDrawBall2;
        this.imDrawBall3 = imDrawBall3;
        this.imDrawBall4 = imDrawBall4;
        this.imDrawBall5 = imDrawBall5;
        this.imDrawBall6 = imDrawBall6;
        this.imDrawBall7 = imDrawBall7;
        this.imDrawBall8 = imDrawBall8;
        this.nativeAdViewContainer = nativeAdViewContainer;
        this.refreshLayout = refreshLayout;
        this.tvNotices = tvNotices;
    }
}
