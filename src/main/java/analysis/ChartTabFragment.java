/*
 * Hosts the chart pages in a ViewPager2 linked to a fixed TabLayout, with each tab's text taken
 * from DRAW_COUNTS and its tag from AppState.chartTabTags at the same position. onCreateView binds
 * the tab layout and the pager, and onViewCreated sets up the adapter, the swipe threshold, the
 * touch listener, the tab dividers and the tab-to-page link. An AdsConfig timer is reset in
 * onCreate. Once more than three minutes have passed, onResume resets it again and reloads the
 * chart whose index in chartTabTags matches currentTag. Child chart fragments are removed when the
 * view is destroyed.
 */
package analysis;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import util.ViewFinder;

import net.gallatia.superenalotto.AppState;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import net.gallatia.superenalotto.R;

import tabs.TabPagerBinding;
import tabs.TabSelectionListener;

public class ChartTabFragment extends Fragment {

    public final boolean debug = AppState.debug;
    /**
     * Tab labels by position. Index i matches AppState.chartTabTags[i].
     */
    public static final String[] DRAW_COUNTS = {"10","20","40","100"};
    public TabPagerBinding tabBinding;
    /**
     * Tag of the selected tab, from the "currentTag" argument. refreshCurrentTab turns it into a
     * page index.
     */
    public String currentTag;
    public FragmentManager childFragmentManager;
    public LinearLayout tabContainer;
    public AdsConfig adsConfig;

    // onAttach
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (debug) Log.d("ChartTabFragment", "===================" + "ChartTabFragment" + "===================");
        if (debug) Log.d("ChartTabFragment", "onAttach");
    }

    // onCreate
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            currentTag = getArguments().getString("currentTag");
            if (debug) Log.d("ChartTabFragment", "onCreate:mCurrentTag:" + currentTag);
        }
        adsConfig = AdsConfig.getInstance();
        // Records the load here so that onResume can decide when a refresh is due.
        adsConfig.resetStartTime(3);
    }

    // onCreateView
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (debug) Log.d("ChartTabFragment", "onCreateView");
        View view = inflater.inflate(R.layout.fragment_chart_tab, container, false);
        int id = R.id.stat_tab;
        TabLayout statTab = (TabLayout) ViewFinder.findChildViewById(view, id);
        if (statTab != null) {
            id = R.id.stat_viewpager;
            ViewPager2 statViewPager = (ViewPager2) ViewFinder.findChildViewById(view, id);
            if (statViewPager != null) {
                tabBinding = new TabPagerBinding((LinearLayout) view, statTab, statViewPager, 1);
                tabContainer = (LinearLayout) view;
                return tabContainer;
            }
        }
        // Reached when either lookup returned null, and names the id that was tried last.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    // onViewCreated
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        if (debug) Log.d("ChartTabFragment", "onViewCreated");
        childFragmentManager = getChildFragmentManager();
        if (tabBinding != null) {
            TabPagerAdapter adapter = new TabPagerAdapter(1, this);
            // Keeps one page on each side of the current one alive.
            tabBinding.viewPager.setOffscreenPageLimit(1);
            tabBinding.viewPager.setAdapter(adapter);
            try {
                // Reads private fields by name and doubles the touch slop. Any failure is
                // swallowed, so the pager still works without this tweak and without the extra
                // touch listener.
                Field recyclerViewField = ViewPager2.class.getDeclaredField("mRecyclerView");
                recyclerViewField.setAccessible(true);
                RecyclerView recyclerView = (RecyclerView) recyclerViewField.get(tabBinding.viewPager);
                Field touchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
                touchSlopField.setAccessible(true);
                Object touchSlop = touchSlopField.get(recyclerView);
                if (touchSlop != null) {
                    // The slop is doubled, so a slop of n becomes 2n, and a horizontal drag must
                    // go further before the pager takes it as a swipe.
                    int touchSlopValue = (Integer) touchSlop;
                    touchSlopField.set(recyclerView, touchSlopValue * 2);
                }
                if (recyclerView != null) {
                    // Added only when the inner list was found, and skipped if any reflection step
                    // above threw.
                    recyclerView.addOnItemTouchListener(new SwipeLockTouchListener(1, this));
                }
                else if (debug) Log.d("ChartTabFragment", "recycleView is Null");
            } catch (Exception ignored) {}
            // show divider between tabs
            LinearLayout layout = (LinearLayout) tabBinding.tabLayout.getChildAt(0);
            layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(getResources().getColor(R.color.analysisGrey));
            drawable.setSize(1, 1);
            layout.setDividerDrawable(drawable);
            layout.setDividerPadding(20);

            // Set Draw tab title in tab layout
            new TabLayoutMediator(tabBinding.tabLayout, tabBinding.viewPager, (tab, position) -> tab.setText(DRAW_COUNTS[position] + "个号码").setTag(AppState.chartTabTags[position])).attach();
            tabBinding.tabLayout.setTabMode(TabLayout.MODE_FIXED);
            // Tab selection is handled by TabSelectionListener.
            tabBinding.tabLayout.addOnTabSelectedListener(new TabSelectionListener(2, this));
        }
    }

    // onResume
    @Override
    public final void onResume() {
        super.onResume();
        if (debug) Log.d("ChartTabFragment", "onResume");
        // The timer is reset before the refresh, so the next resume waits another full three
        // minutes.
        if (adsConfig != null && adsConfig.appStartedOverMinutes(3)) {
            if (debug) Log.d("ChartTabFragment", "appStartedOverMinutes:loadData");
            adsConfig.resetStartTime(3);
            refreshCurrentTab();
        }
    }

    // Refresh current tab
    public final void refreshCurrentTab(){
        // Follows ViewPager2's "f" + item id tag scheme. If currentTag is not in AppState.chartTabTags the tag
        // becomes "f-1", no fragment is found, and nothing is refreshed.
        String tagName = "f" + Arrays.asList(AppState.chartTabTags).indexOf(currentTag);
        if (debug) Log.d("ChartTabFragment", "currentTag:" + tagName);
        ChartFragment chartPage = (ChartFragment) getChildFragmentManager().findFragmentByTag(tagName);
        if (chartPage != null) {
            // Only a chart page that already exists is reloaded. No new fragment is made.
            chartPage.loadChart();
        }
    }

    // clearAllChildFragments
    private void clearAllChildFragments() {
        if (debug) Log.d("ChartTabFragment", "clearAllChildFragments");
        if (childFragmentManager != null) {
            List<Fragment> childFragments = childFragmentManager.getFragments();
            if (!childFragments.isEmpty()) {
                if (debug) Log.d("ChartTabFragment", "NOT childFragments.isEmpty");
                FragmentTransaction transaction = childFragmentManager.beginTransaction();
                for (Fragment frag: childFragments) {
                    if (debug) Log.d("ChartTabFragment", "remove childFragments:" + frag.toString());
                    transaction.remove(frag);
                }
                // Allowing state loss lets the removal go through even after the host's state has
                // been saved.
                transaction.commitAllowingStateLoss();
            }
        }
    }

    // onDestroyView
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (debug) Log.d("ChartTabFragment", "onDestroyView");
        clearAllChildFragments();
    }

    // onDestroy
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (debug) Log.d("ChartTabFragment", "onDestroy");
        // Cleared so the manager and the root view are not held after the fragment is destroyed.
        if (childFragmentManager != null) childFragmentManager = null;
        if (tabContainer != null) tabContainer = null;
    }

}
