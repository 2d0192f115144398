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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import b6.c1_2;

import com.google.android.gms.internal.measurement.o3_2;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import net.gallatia.superenalotto.R;

import tabs.TabPagerBinding;

/**
 * Hosts the tab strip and a ViewPager2 of chart pages, one page per entry in DRAW_COUNTS.
 */
public class ChartTabFragment extends Fragment {

    public final boolean debug = o3_2.y;
    /**
     * The array order is the tab order. Tab titles are looked up by page position.
     */
    public static final String[] DRAW_COUNTS = {"10","20","40","100"};
    public TabPagerBinding tabBinding;
    public String currentTag;
    public FragmentManager childFragmentManager;
    public LinearLayout tabContainer;
    public AdvancedAccess loader;

    // onAttach
    @Override
    public final void y(Context context) {
        super.y(context);
        if (debug) Log.d("d8.q", "===================" + "d8.q" + "===================");
        if (debug) Log.d("d8.q", "onAttach");
    }

    // onCreate
    @Override
    public final void z(Bundle savedInstanceState) {
        super.z(savedInstanceState);
        if (A != null) {
            currentTag = A.getString("currentTag");
            if (debug) Log.d("d8.q", "onCreate:mCurrentTag:" + currentTag);
        }
        loader = AdvancedAccess.getInstance();
        // Records the load here so that G can decide when a refresh is due.
        loader.markLoaded(3);
    }

    // onCreateView
    @Override
    public final View A(LayoutInflater inflater, ViewGroup container) {
        if (debug) Log.d("d8.q", "onCreateView");
        View view = inflater.inflate(R.layout.fragment_chart_tab, container, false);
        int id = R.id.stat_tab;
        TabLayout statTab = (TabLayout) c1_2.u(view, id);
        if (statTab != null) {
            id = R.id.stat_viewpager;
            ViewPager2 statViewPager = (ViewPager2) c1_2.u(view, id);
            if (statViewPager != null) {
                tabBinding = new TabPagerBinding((LinearLayout) view, statTab, statViewPager, 1);
                tabContainer = (LinearLayout) view;
                return tabContainer;
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // onViewCreated
    @Override
    public final void K(Bundle savedInstanceState) {
        if (debug) Log.d("d8.q", "onViewCreated");
        childFragmentManager = l();
        if (tabBinding != null) {
            TabPagerAdapter adapter = new TabPagerAdapter(1, this);
            // Keeps one neighbouring page alive on each side.
            tabBinding.viewPager.setOffscreenPageLimit(1);
            tabBinding.viewPager.setAdapter(adapter);
            try {
                // Reads private fields by name and doubles the cached value. Any failure is
                // swallowed, so the pager still works without this tweak and without the extra
                // touch listener.
                Field recyclerViewField = ViewPager2.class.getDeclaredField("E");
                recyclerViewField.setAccessible(true);
                RecyclerView recycleView = (RecyclerView) recyclerViewField.get(tabBinding.viewPager);
                Field cacheField = RecyclerView.class.getDeclaredField("q0");
                cacheField.setAccessible(true);
                Object cacheFieldValue = cacheField.get(recycleView);
                if (cacheFieldValue != null) {
                    int cacheValue = (Integer) cacheFieldValue;
                    cacheField.set(recycleView, cacheValue * 2);
                }
                if (recycleView != null) {
                    SwipeLockTouchListener listener = new SwipeLockTouchListener(1, this);
                    recycleView.J.add(listener);
                }
                else if (debug) Log.d("d8.q", "recycleView is Null");
            } catch (Exception ignored) {}
            // show divider between tabs
            LinearLayout layout = (LinearLayout) tabBinding.tabLayout.getChildAt(0);
            // A 1×1 drawable in the grey colour gives a thin divider between tabs, inset by 20
            // pixels.
            layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(q().getColor(R.color.analysisGrey));
            drawable.setSize(1, 1);
            layout.setDividerDrawable(drawable);
            layout.setDividerPadding(20);

            // Set Draw tab title in tab layout
            new g5.m_2(tabBinding.tabLayout, tabBinding.viewPager, (tab, position) -> tab.b(DRAW_COUNTS[position] + "个号码")).a();
            tabBinding.tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabBinding.tabLayout.a(new g5.i_2(2, this));
        }
    }

    // onResume
    @Override
    public final void G() {
        Y = true;
        if (debug) Log.d("d8.q", "onResume");
        // Reloads only the visible tab, and only once the interval has passed since the last
        // recorded load.
        if (loader != null && loader.isOverMinutes(3)) {
            if (debug) Log.d("d8.q", "appStartedOverMinutes:loadData");
            loader.markLoaded(3);
            refreshCurrentTab();
        }
    }

    // Refresh current tab
    public final void refreshCurrentTab(){
        // Follows ViewPager2's "f" + item id tag scheme. If currentTag is not in o3_2.A the tag
        // becomes "f-1", no fragment is found, and nothing is refreshed.
        String tagName = "f" + Arrays.asList(o3_2.A).indexOf(currentTag);
        if (debug) Log.d("d8.q", "currentTag:" + tagName);
        ChartFragment chartPage = (ChartFragment) l().D(tagName);
        if (chartPage != null) {
            chartPage.loadChart();
        }
    }

    // clearAllChildFragments
    private void clearAllChildFragments() {
        if (debug) Log.d("d8.q", "clearAllChildFragments");
        if (childFragmentManager != null) {
            // Every child fragment is removed in a single transaction when the view is destroyed.
            List<Fragment> childFragments = childFragmentManager.c.f();
            if (!childFragments.isEmpty()) {
                if (debug) Log.d("d8.q", "NOT childFragments.isEmpty");
                FragmentManager fragmentManager = childFragmentManager;
                androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
                for (Fragment frag: childFragments) {
                    if (debug) Log.d("d8.q", "remove childFragments:" + frag.toString());
                    transaction.i(frag);
                }
                transaction.d(true);
            }
        }
    }

    // onDestroyView
    @Override
    public final void C() {
        Y = true;
        if (debug) Log.d("d8.q", "onDestroyView");
        clearAllChildFragments();
    }

    // onDestroy
    @Override
    public final void B() {
        Y = true;
        if (debug) Log.d("d8.q", "onDestroy");
        // Drops references the fragment no longer needs once destroyed.
        if (childFragmentManager != null) childFragmentManager = null;
        if (tabContainer != null) tabContainer = null;
    }

}
