/*
 * Looks up a view by id below a root without matching the root itself, and returns the first match
 * in child order.
 */
package util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Finds a view by id among the children of a root view, as view bindings do.
 */
public final class ViewFinder {
    /**
     * The root itself is not matched; null when the root is no ViewGroup or no child holds the id.
     */
    public static View findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup rootViewGroup = (ViewGroup) rootView;
        int childCount = rootViewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // findViewById also matches the view it is called on, so a direct child with the id is
            // returned before any of its descendants.
            View view = rootViewGroup.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
