/*
 * Holds the history screen's views as final fields, so callers read fields instead of searching
 * the view tree again. The constructor receives every view the layout declares but keeps only the
 * six that callers read.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The views of fragment_history that HistoryFragment and DispatchHandler use, looked up once when
 * the layout is inflated. The scroll view and the column header row are only required to exist.
 */
public final class HistoryLayout {
    public final RelativeLayout root;
    public final FrameLayout adViewContainer;
    public final TableLayout historyTable;
    public final ProgressBar progressBar;
    public final SwipeRefreshLayout refreshLayout;
    public final TextView titleView;

    /**
     * Each argument is stored as given, with no null check. A view missing from the layout
     * therefore shows up only when a caller first uses its field.
     */
    public HistoryLayout(RelativeLayout root, FrameLayout adViewContainer, TableLayout historyTable,
                         ProgressBar progressBar, SwipeRefreshLayout refreshLayout, ScrollView scrollView,
                         LinearLayout tableHeader, TextView titleView) {
        this.root = root;
        this.adViewContainer = adViewContainer;
        this.historyTable = historyTable;
        this.progressBar = progressBar;
        this.refreshLayout = refreshLayout;
        this.titleView = titleView;
    }
}
