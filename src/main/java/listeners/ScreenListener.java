/*
 * One class plays two roles, chosen by the kind given at construction. As a pull-to-refresh
 * listener it casts target to the screen for that kind and reloads it. As a tab configuration
 * strategy it casts target to AnalysisTabFragment and labels each analysis tab. target must have
 * the type that fits the kind and the role used, or the casts throw ClassCastException.
 */
package listeners;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import net.gallatia.superenalotto.AppState;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import analysis.AnalysisFragment;
import analysis.AnalysisTabFragment;
import analysis.HistoryFragment;
import analysis.HotColdFragment;
import analysis.NumberAnalysisFragment;
import analysis.OddEvenFragment;
import net.gallatia.superenalotto.R;

/**
 * A listener whose work is chosen by kind. Pull-to-refresh reloads a screen: 21 the combination
 * analysis, 22 hot and cold, 23 the number zones, 24 odd and even, 28 the history. Kind 25 gives
 * the analysis tabs their titles and tags (the tags of AppState.analysisTabTags, in tab order).
 */
public final class ScreenListener implements SwipeRefreshLayout.OnRefreshListener,
        TabLayoutMediator.TabConfigurationStrategy {
    public final int kind;
    public final Object target;

    public ScreenListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onRefresh() {
        switch (kind) {
            case 21:
                ((AnalysisFragment) target).loadData();
                break;
            case 22:
                ((HotColdFragment) target).loadData();
                break;
            case 23:
                ((NumberAnalysisFragment) target).loadData();
                break;
            case 24:
                ((OddEvenFragment) target).loadData();
                break;
            // Every kind not listed above, 28 included, reloads the history screen.
            default:
                ((HistoryFragment) target).loadData();
                break;
        }
        // The pull's spinner stops at once, as on the latest screen; the screen's progress bar
        // shows the load.
        ((SwipeRefreshLayout) ((Fragment) target).requireView().findViewById(R.id.refreshLayout)).setRefreshing(false);
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        AnalysisTabFragment fragment = (AnalysisTabFragment) target;
        // position indexes both tabTitles and AppState.analysisTabTags, so the pager can have at
        // most four pages; for example, position 2 gets the tag "Number".
        tab.setText(fragment.getString(AnalysisTabFragment.tabTitles[position]));
        tab.setTag(AppState.analysisTabTags[position]);
    }
}
