/*
 * Holds the odd/even screen's views as typed final fields, set once by the constructor from views
 * the caller has already found. Nothing here inflates a layout or looks up ids, and no argument is
 * checked, so a null passed in stays null.
 */
package views;

import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * View binding of the odd/even analysis screen (layout fragment_analysis_oddeven).
 */
public final class OddEvenBinding {
    public final RelativeLayout root;
    public final FrameLayout adViewContainer;
    public final TableLayout table;
    public final ProgressBar progressBar;
    public final SwipeRefreshLayout refreshLayout;

    public OddEvenBinding(RelativeLayout root, FrameLayout adViewContainer, TableLayout table,
                          ProgressBar progressBar, SwipeRefreshLayout refreshLayout) {
        this.root = root;
        this.adViewContainer = adViewContainer;
        this.table = table;
        this.progressBar = progressBar;
        this.refreshLayout = refreshLayout;
    }
}
