/*
 * Copies the selected tab's String tag into both the hosting fragment and the matching AppState
 * field, so later code can read the selection from either place. Unselecting and reselecting a tab
 * change nothing.
 */
package tabs;

import android.util.Log;

import analysis.AnalysisTabFragment;
import analysis.ChartTabFragment;

import net.gallatia.superenalotto.AppState;
import com.google.android.material.tabs.TabLayout;

/**
 * Records the selected sub-tab. Each tab carries its tag: kind 1 serves the analysis pager (the
 * tag goes to its currentTag and to AppState.analysisTab), kind 2 the chart pager (currentTag and AppState.chartTab).
 * Both the reload of the current page and the swipe lock read these.
 */
public final class TabSelectionListener implements TabLayout.OnTabSelectedListener {
    public final int kind;
    public final Object host;

    public TabSelectionListener(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A tab with no tag gives null, which is stored as it is; a tag of any other type throws
        // ClassCastException.
        String tag = (String) tab.getTag();
        switch (kind) {
            case 1: {
                AnalysisTabFragment fragment = (AnalysisTabFragment) host;
                fragment.currentTag = tag;
                AppState.analysisTab = tag;
                if (fragment.debugEnabled) {
                    Log.d("AnalysisTabFragment", "onTabSelected:" + tag);
                }
                break;
            }
            // Every kind other than 1 is treated as the chart pager, so host must then be a
            // ChartTabFragment.
            default: {
                ChartTabFragment fragment = (ChartTabFragment) host;
                fragment.currentTag = tag;
                AppState.chartTab = tag;
                if (fragment.debug) {
                    Log.d("ChartTabFragment", "onTabSelected:" + tag);
                }
                break;
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * Reselecting writes nothing, because the stored tag is already the current one.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
