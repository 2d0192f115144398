/*
 * Gathers the latest-draw screen's views into final fields read by the screen and the handler. The
 * constructor receives the inflated root but keeps only the views below it.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The views of fragment_latest that LatestFragment and DispatchHandler use, looked up once when
 * the layout is inflated. The three prize tables are the box (WinBox), main (SuperEnalotto) and
 * SuperStar tables; numbersTable holds the row of drawn balls.
 */
public final class LatestBinding {
    public final TableLayout superLottoTable;
    public final TableLayout superStarTable;
    public final TableLayout prizeTable;
    public final FrameLayout adViewContainer;
    /**
     * The native ad slot, kept apart from the banner container adViewContainer. NativeAdLoader
     * kind 17 loads the ad meant for this screen.
     */
    public final FrameLayout nativeAdContainer;
    public final ProgressBar progressBar;
    public final SwipeRefreshLayout refreshLayout;
    public final TableLayout numbersTable;
    public final TextView dateView;
    public final TextView drawNoView;
    public final TextView tvNotices;

    /**
     * The four TableLayout arguments share a type, so their order must match the parameter list
     * exactly. A swap still compiles and silently fills the wrong table. No argument is checked
     * for null.
     */
    public LatestBinding(RelativeLayout root, TableLayout superLottoTable, TableLayout superStarTable,
                         TableLayout prizeTable, FrameLayout adViewContainer, FrameLayout nativeAdContainer,
                         ProgressBar progressBar, SwipeRefreshLayout refreshLayout, TableLayout numbersTable,
                         TextView dateView, TextView drawNoView, TextView tvNotices) {
        this.superLottoTable = superLottoTable;
        this.superStarTable = superStarTable;
        this.prizeTable = prizeTable;
        this.adViewContainer = adViewContainer;
        this.nativeAdContainer = nativeAdContainer;
        this.progressBar = progressBar;
        this.refreshLayout = refreshLayout;
        this.numbersTable = numbersTable;
        this.dateView = dateView;
        this.drawNoView = drawNoView;
        this.tvNotices = tvNotices;
    }
}
