/*
 * Collects the number-zones screen's views, the five zone tables among them, into one immutable
 * holder built after inflation. Callers reach each view through a field instead of a lookup.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * View binding of the number zones analysis screen (layout fragment_analysis_number): the five
 * zone tables.
 */
public final class NumberBinding {
    public final View root;
    public final FrameLayout adViewContainer;
    public final SwipeRefreshLayout refreshLayout;
    public final ProgressBar progressBar;
    /**
     * Each zone has its own field rather than an array entry, so code that fills every zone must
     * name all five fields in turn.
     */
    public final TableLayout zone1Table;
    public final TableLayout zone2Table;
    public final TableLayout zone3Table;
    public final TableLayout zone4Table;
    public final TableLayout zone5Table;

    /**
     * Arguments are stored as given, with no null check. The five zone tables share a type, so a
     * swapped pair compiles but fills the wrong zone.
     */
    public NumberBinding(View root, FrameLayout adViewContainer, SwipeRefreshLayout refreshLayout,
                         ProgressBar progressBar, TableLayout zone1Table, TableLayout zone2Table,
                         TableLayout zone3Table, TableLayout zone4Table, TableLayout zone5Table) {
        this.root = root;
        this.adViewContainer = adViewContainer;
        this.refreshLayout = refreshLayout;
        this.progressBar = progressBar;
        this.zone1Table = zone1Table;
        this.zone2Table = zone2Table;
        this.zone3Table = zone3Table;
        this.zone4Table = zone4Table;
        this.zone5Table = zone5Table;
    }
}
