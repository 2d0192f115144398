/*
 * Hosts the four analysis screens in a tab strip over a ViewPager2, and reloads the screen named
 * by currentTag on resume when the AdsConfig timer check passes. onAttach reads currentTag from
 * the arguments, onCreate fetches AdsConfig and starts its timer, onCreateView inflates and binds
 * the tab layout and pager, and onViewCreated wires the adapter, touch handling, dividers and tab
 * mediator. onResume may then call refreshCurrentTab, which finds the visible page through the
 * child fragment manager's tags. onDestroyView removes every child fragment, and onDestroy and
 * onDetach drop the held view and manager references.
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

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import debug.DebugLog;

import util.ViewFinder;

import tabs.TabPagerBinding;

import net.gallatia.superenalotto.AppState;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import listeners.ScreenListener;

import net.gallatia.superenalotto.R;

import com.google.android.material.tabs.TabLayoutMediator;
import tabs.TabSelectionListener;

public class AnalysisTabFragment extends Fragment {
    /**
     * Four title string resources, one per page; the adapter built in onViewCreated also has four
     * pages.
     */
    public static final int[] tabTitles = {R.string.analysis_tab1, R.string.analysis_tab2, R.string.analysis_tab3, R.string.analysis_tab4};
    /**
     * Set only when onCreateView finds both required views; onViewCreated does nothing while it is
     * null.
     */
    public TabPagerBinding binding;

    /**
     * Read once when the fragment is constructed; later changes to AppState.debug are not seen.
     */
    public final boolean debugEnabled = AppState.debug;

    /**
     * The child fragment manager, taken in onViewCreated and cleared in onDetach; onDestroyView
     * uses it to remove the pager's pages.
     */
    public FragmentManager fragmentManager;
    /**
     * Tag of the analysis screen to reload. In this class it is only assigned from the arguments
     * in onAttach, and refreshCurrentTab finds a page only when it is one of
     * AppState.analysisTabTags.
     */
    public String currentTag;
    public LinearLayout rootLayout;
    public AdsConfig adsConfig;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        if (this.debugEnabled) {
            Log.d("AnalysisTabFragment", "onCreateView");
        }
        // Inflated without attaching to viewGroup, because the fragment framework adds the
        // returned view itself.
        View view = layoutInflater.inflate(R.layout.fragment_analysis_tab, viewGroup, false);
        // missingId is set before each lookup, so the exception names whichever view was missing.
        int missingId = R.id.analysis_tab;
        TabLayout tabLayout = (TabLayout) ViewFinder.findChildViewById(view, R.id.analysis_tab);
        if (tabLayout != null) {
            missingId = R.id.analysis_viewpager;
            ViewPager2 viewPager2 = (ViewPager2) ViewFinder.findChildViewById(view, R.id.analysis_viewpager);
            if (viewPager2 != null) {
                // The root is cast to LinearLayout, so the layout's top element must be one or a
                // ClassCastException follows.
                this.binding = new TabPagerBinding((LinearLayout) view, tabLayout, viewPager2, 0);
                this.rootLayout = (LinearLayout) view;
                return this.rootLayout;
            }
        }
        // Reached only when a lookup returned null. For example, with the tab layout present but
        // no pager, the message names analysis_viewpager.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.debugEnabled) {
            Log.d("AnalysisTabFragment", "onDestroy");
        }
        // Drops the view reference so the destroyed fragment no longer holds the view tree.
        if (this.rootLayout != null) {
            this.rootLayout = null;
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (this.debugEnabled) {
            Log.d("AnalysisTabFragment", "onDestroyView");
        }
        if (this.debugEnabled) {
            Log.d("AnalysisTabFragment", "clearAllChildFragments");
        }
        // fragmentManager is null if onViewCreated never ran, and then nothing is removed.
        // Otherwise every page fragment goes in one transaction, and commitAllowingStateLoss lets
        // it run even after state was saved, where commit would throw.
        if (this.fragmentManager != null) {
            List list = this.fragmentManager.getFragments();
            if (!list.isEmpty()) {
                if (this.debugEnabled) {
                    Log.d("AnalysisTabFragment", "NOT childFragments.isEmpty");
                }
                FragmentManager manager = this.fragmentManager;
                manager.getClass();
                FragmentTransaction transaction = manager.beginTransaction();
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    Fragment child = (Fragment) it.next();
                    if (this.debugEnabled) {
                        Log.d("AnalysisTabFragment", "remove childFragments:" + child.toString());
                    }
                    transaction.remove(child);
                }
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        if (this.debugEnabled) {
            Log.d("AnalysisTabFragment", "onDetach");
        }
        // onViewCreated fetches the manager again on the next view creation, so clearing it here
        // loses nothing.
        if (this.fragmentManager != null) {
            this.fragmentManager = null;
        }
        if (this.rootLayout != null) {
            this.rootLayout = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.debugEnabled) {
            Log.d("AnalysisTabFragment", "onResume");
        }
        // adsConfig is only assigned in onCreate, so onCreate must run before this method.
        this.adsConfig.getClass();
        // When AdsConfig.appStartedOverMinutes(2) reports true, that timer is reset before the
        // reload, so a later resume reloads only after the check passes again.
        if (AdsConfig.appStartedOverMinutes(2)) {
            if (this.debugEnabled) {
                Log.d("AnalysisTabFragment", "appStartedOverMinutes:loadData");
            }
            this.adsConfig.getClass();
            AdsConfig.resetStartTime(2);
            refreshCurrentTab();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        if (this.debugEnabled) {
            Log.d("AnalysisTabFragment", "onViewCreated");
        }
        // Taken before the adapter is set, so onDestroyView can later remove the pages this pager
        // creates.
        this.fragmentManager = getChildFragmentManager();
        if (this.binding != null) {
            // Variant 0 builds the HotCold, OddEven, NumberAnalysis and Analysis pages. An
            // offscreen limit of 1 keeps one neighbouring page alive on each side.
            TabPagerAdapter adapter = new TabPagerAdapter(0, this);
            this.binding.viewPager.setOffscreenPageLimit(1);
            this.binding.viewPager.setAdapter(adapter);
            // Reach the pager's inner RecyclerView, double one of its private values and attach the swipe lock
            try {
                // Any exception here, such as a renamed field or a wrong type, is swallowed. The
                // pager then keeps its default slop and, if the failure comes before
                // addOnItemTouchListener, gets no swipe lock.
                Field recyclerViewField = ViewPager2.class.getDeclaredField("mRecyclerView");
                recyclerViewField.setAccessible(true);
                RecyclerView recyclerView = (RecyclerView) recyclerViewField.get(this.binding.viewPager);
                if (recyclerView != null) {
                    Field touchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
                    touchSlopField.setAccessible(true);
                    Object touchSlop = touchSlopField.get(recyclerView);
                    if (touchSlop != null) {
                        // Doubling the touch slop makes a finger travel twice as far before the
                        // inner pager starts dragging; for example, 8 px becomes 16 px.
                        touchSlopField.set(recyclerView, Integer.valueOf(((Integer) touchSlop).intValue() * 2));
                    }
                    // Mode 0 makes the listener treat this fragment as an AnalysisTabFragment and
                    // follow AppState.analysisTab.
                    recyclerView.addOnItemTouchListener(new SwipeLockTouchListener(0, this));
                }
            } catch (Exception ignored) {
            }
            // The TabLayout's first child is the strip that holds the tab views; the cast assumes
            // it is a LinearLayout.
            LinearLayout linearLayout = (LinearLayout) this.binding.tabLayout.getChildAt(0);
            // A 1 px grey divider between tabs only, inset 20 px.
            linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(getResources().getColor(R.color.analysisGrey));
            gradientDrawable.setSize(1, 1);
            linearLayout.setDividerDrawable(gradientDrawable);
            linearLayout.setDividerPadding(20);
            // attach needs the adapter already set on the pager, which is why it follows
            // setAdapter. ScreenListener(25, this) is the strategy the mediator calls for each
            // tab.
            new TabLayoutMediator(this.binding.tabLayout, this.binding.viewPager, new ScreenListener(25, this)).attach();
            // All tabs are shown at once, without scrolling.
            this.binding.tabLayout.setTabMode(TabLayout.MODE_FIXED);
            this.binding.tabLayout.addOnTabSelectedListener(new TabSelectionListener(1, this));
        }
    }

    /**
     * FragmentStateAdapter tags each page "f" plus its item id, which is its position here. The
     * order of AppState.analysisTabTags must therefore match the adapter's page order.
     */
    public final void refreshCurrentTab() {
        Fragment fragment;
        String tagName;
        // The tag is "f" plus the index of currentTag in AppState.analysisTabTags. Index 2 gives "f2"; a currentTag
        // not in AppState.analysisTabTags gives "f-1".
        tagName = "f" + Arrays.asList(AppState.analysisTabTags).indexOf(this.currentTag);
        if (this.debugEnabled) {
            DebugLog.log("currentTag:", tagName, "AnalysisTabFragment");
        }
        fragment = getChildFragmentManager().findFragmentByTag(tagName);
        if (fragment != null) {
            int screenCode;
            // For example, "OddEven" gives code 2 and calls OddEvenFragment.loadData(). "HotCool"
            // (0) and any unknown tag (-1) both fall through to the HotColdFragment cast.
            switch (this.currentTag) {
                case "Number":
                    screenCode = 3;
                    break;
                case "HotCool":
                    screenCode = 0;
                    break;
                case "OddEven":
                    screenCode = 2;
                    break;
                case "Combinations":
                    screenCode = 4;
                    break;
                default:
                    screenCode = -1;
                    break;
            }
            if (screenCode == 2) {
                ((OddEvenFragment) fragment).loadData();
            } else if (screenCode == 3) {
                ((NumberAnalysisFragment) fragment).loadData();
            } else if (screenCode != 4) {
                ((HotColdFragment) fragment).loadData();
            } else {
                ((AnalysisFragment) fragment).loadData();
            }
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (this.debugEnabled) {
            Log.d("AnalysisTabFragment", "===================" + "AnalysisTabFragment" + "===================");
        }
        if (this.debugEnabled) {
            Log.d("AnalysisTabFragment", "onAttach");
        }
        // TabPagerAdapter variant 2 stores AppState.analysisTab under "currentTag". Without
        // arguments, currentTag keeps its previous value.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.currentTag = bundle.getString("currentTag");
            if (this.debugEnabled) {
                Log.d("AnalysisTabFragment", "onAttach:mCurrentTag:" + this.currentTag);
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (this.debugEnabled) {
            Log.d("AnalysisTabFragment", "onCreate");
        }
        this.adsConfig = AdsConfig.getInstance();
        // Starts the timer that onResume checks.
        AdsConfig.resetStartTime(2);
    }
}
