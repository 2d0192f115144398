/*
 * Bundles the hot/cold screen's views into one immutable holder. It is built once after inflation,
 * so screen code reads fields instead of looking views up each time.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * View binding of the hot/cold analysis screen (layout fragment_analysis_hotcold): the number
 * table, a second table, the two average labels and the two column legends.
 */
public final class HotColdBinding {
    public final RelativeLayout root;
    public final FrameLayout adViewContainer;
    public final ProgressBar progressBar;
    public final SwipeRefreshLayout refreshLayout;
    public final TableLayout statTable;
    public final TableLayout statTmpTable;
    public final TextView avgOpenView;
    public final TextView avgUnopenView;
    public final TextView statOpenView;
    public final TextView statUnopenSinceView;

    /**
     * Stores each view as given, with no checks, so a null argument leaves a null field that fails
     * only when used. The two tables and the four labels share a type, so a swapped pair of
     * arguments still compiles but wires the wrong view to a field.
     */
    public HotColdBinding(RelativeLayout root, FrameLayout adViewContainer, ProgressBar progressBar,
                          SwipeRefreshLayout refreshLayout, TableLayout statTable, TableLayout statTmpTable,
                          TextView avgOpenView, TextView avgUnopenView, TextView statOpenView,
                          TextView statUnopenSinceView) {
        this.root = root;
        this.adViewContainer = adViewContainer;
        this.progressBar = progressBar;
        this.refreshLayout = refreshLayout;
        this.statTable = statTable;
        this.statTmpTable = statTmpTable;
        this.avgOpenView = avgOpenView;
        this.avgUnopenView = avgUnopenView;
        this.statOpenView = statOpenView;
        this.statUnopenSinceView = statUnopenSinceView;
    }
}
