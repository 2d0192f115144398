/*
 * Checks the sub-tab pagers inside main tab 2 (Analysis) and main tab 3 (Chart). It covers the
 * page class, title and remembered tag of each sub-tab, and how a drag on a sub-pager turns the
 * main pager's swiping on or off. It also covers when a resume or a menu refresh fetches the
 * current sub-tab's feed again. The remembered main, analysis and chart tabs in AppState are
 * static, so they are reset before each test. Fragments are found by the tag "f" followed by their
 * position.
 */
package pagers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import analysis.*;
import android.view.MotionEvent;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import net.gallatia.superenalotto.AppState;
import com.google.android.material.tabs.TabLayout;
import feedserver.FeedServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tabs.TabPagerBinding;
import testsupport.AppHost;

/** The Analysis and Chart sub-tab pagers. */
@RunWith(RobolectricTestRunner.class)
public class SubTabPagerTest {
    private AppHost host;

    @Before
    public void reset() {
        AppState.mainTab = AppState.mainTabTags[0];
        AppState.analysisTab = AppState.analysisTabTags[0];
        AppState.chartTab = AppState.chartTabTags[0];
    }

    private Fragment holder(int mainTab) {
        return host.main.get().getSupportFragmentManager().findFragmentByTag("f" + mainTab);
    }

    private TabPagerBinding binding(int mainTab) {
        Fragment f = holder(mainTab);
        // Both holders expose the same TabPagerBinding, under different field names.
        return f instanceof AnalysisTabFragment ? ((AnalysisTabFragment) f).binding : ((ChartTabFragment) f).tabBinding;
    }

    /** Down at (100,100), a move by (dx,dy) on the sub-pager's list: is the main pager's swiping on? */
    private boolean swipe(int mainTab, float dx, float dy, boolean release) {
        // Child 0 of a ViewPager2 is its internal RecyclerView, which receives the intercept
        // events here.
        RecyclerView list = (RecyclerView) binding(mainTab).viewPager.getChildAt(0);
        list.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        if (release) list.onInterceptTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
        return AppState.mainPager.isUserInputEnabled();
    }

    @Test
    public void eachSubTabShowsItsPageTitleAndTag() throws Exception {
        host = AppHost.launch(null, true);
        Class<?>[] analysis = {HotColdFragment.class, OddEvenFragment.class, NumberAnalysisFragment.class, AnalysisFragment.class};
        for (int main = 2; main <= 3; main++) {
            host.tab(false, main);
            Fragment holder = holder(main);
            // Visits 1, 2, 3 and then 0, so every sub-tab, the first included, is reached by an
            // actual change of selection.
            for (int i : new int[] {1, 2, 3, 0}) {
                host.tab(true, i);
                Fragment page = holder.getChildFragmentManager().findFragmentByTag("f" + i);
                TabLayout strip = binding(main).tabLayout;
                assertEquals(i, binding(main).viewPager.getCurrentItem());
                assertTrue(host.views(true).contains(page.getView()));
                if (main == 2) {
                    assertEquals(analysis[i], page.getClass());
                    assertEquals(holder.getString(AnalysisTabFragment.tabTitles[i]), strip.getTabAt(i).getText().toString());
                    assertEquals(AppState.analysisTabTags[i], ((AnalysisTabFragment) holder).currentTag);
                    assertEquals(AppState.analysisTabTags[i], AppState.analysisTab);
                } else {
                    assertEquals(AppState.chartTabTags[i], ((ChartFragment) page).drawCount);
                    // Chart tab titles are the tag followed by a fixed suffix, and each chart
                    // page's drawCount equals its tag.
                    assertEquals(AppState.chartTabTags[i] + "个号码", strip.getTabAt(i).getText().toString());
                    assertEquals(AppState.chartTabTags[i], ((ChartTabFragment) holder).currentTag);
                    assertEquals(AppState.chartTabTags[i], AppState.chartTab);
                }
            }
        }
    }

    @Test
    public void swipeLockFollowsDirectionAndSubTab() throws Exception {
        host = AppHost.run(null, "tab:2;subtab:0");
        // A mostly vertical move turns main swiping off until release. On the first sub-tab a
        // right move, toward a page that does not exist, hands swiping back to the main pager,
        // while a left move keeps it in the sub-pager. On the last sub-tab it is the other way
        // round.
        assertFalse("vertical", swipe(2, 10, 30, false));
        assertTrue("released", swipe(2, 10, 30, true));
        assertFalse("HotCool left", swipe(2, -50, 0, false));
        assertTrue("HotCool right", swipe(2, 50, 0, false));
        host.tab(true, 3);
        assertTrue("Combinations left", swipe(2, -50, 0, false));
        assertFalse("Combinations right", swipe(2, 50, 0, false));
        host.tab(false, 3).tab(true, 0);
        assertFalse("10 left", swipe(3, -50, 0, false));
        assertTrue("10 right", swipe(3, 50, 0, false));
        host.tab(true, 3);
        assertTrue("100 left", swipe(3, -50, 0, false));
        // Unlike after the vertical move, releasing after a move that stays in the sub-pager
        // leaves main swiping off.
        assertFalse("100 right, released", swipe(3, 50, 0, true));
        assertFalse("vertical", swipe(3, 5, -30, false));
    }

    @Test
    public void expiredTimerOrMenuRefreshReloadsCurrentSubTab() throws Exception {
        host = AppHost.run(null, "tab:2;subtab:1;wait");
        for (int main = 2; main <= 3; main++) {
            int served = FeedServer.served.get();
            host.main.pause().resume();
            host.await();
            assertEquals("timer not run out", served, FeedServer.served.get());
            // Zeroing this tab's start time makes its timer look expired. The next resume then
            // reloads the current sub-tab once and restarts the timer, which appStartedOverMinutes
            // then reports as not run out.
            AdsConfig.startTimes[main] = 0;
            host.main.pause().resume();
            host.await();
            assertEquals("timer run out", served + 1, FeedServer.served.get());
            assertFalse(AdsConfig.appStartedOverMinutes(main));
            // The refresh menu item reloads whatever the timer's state.
            host.menu("action_refresh").await();
            assertEquals("menu refresh", served + 2, FeedServer.served.get());
            // Moves to the chart tab so that the second pass repeats the same checks there.
            host.step("tab:3").await();
        }
    }
}
