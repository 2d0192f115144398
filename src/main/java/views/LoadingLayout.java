/*
 * Sorts the constructor's positional views into named fields by kind and leaves the other screen's
 * fields null. Callers must check kind, or test the field for null, before using table, titleView
 * or imageView.
 */
package views;

import android.view.View;

/**
 * View binding shared by the combination analysis screen (kind 7, layout
 * fragment_analysis_combination) and the chart screen (kind 8, layout fragment_chart). Both pass
 * the root, two screen-specific views, the progress bar and the refresh layout; kind says which
 * screen's views the middle arguments are.
 */
public final class LoadingLayout {
    public final View root;
    public final View adContainer;
    /** Kind 7: the combination table. */
    public final View table;
    /** Kind 7: the title label above the table. */
    public final View titleView;
    /** Kind 8: the chart image. */
    public final View imageView;
    public final View progressBar;
    public final View refreshLayout;
    public final int kind;

    /**
     * Kind 7 passes (root, ad container, table, title label, progress bar, refresh layout); kind 8
     * passes (root, root, ad container, chart image, progress bar, refresh layout).
     */
    public LoadingLayout(View root, View second, View third, View fourth, View progressBar,
                         View refreshLayout, int kind) {
        this.root = root;
        this.kind = kind;
        this.progressBar = progressBar;
        this.refreshLayout = refreshLayout;
        // Kind 8 skips second, which repeats root; that is why third is its ad container and
        // fourth is the image.
        if (kind == 8) {
            this.adContainer = third;
            this.imageView = fourth;
            this.table = null;
            this.titleView = null;
        } else {
            this.adContainer = second;
            this.table = third;
            this.titleView = fourth;
            this.imageView = null;
        }
    }
}
