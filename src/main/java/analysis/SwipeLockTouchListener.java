/*
 * Watches touches on a ViewPager2's inner RecyclerView and toggles user input on the outer
 * AppState.mainPager, so the outer pager can take a horizontal drag only from the first or last
 * inner page. ACTION_DOWN records the start point and locks the outer pager. Each ACTION_MOVE
 * compares the current point with that start to choose vertical, leftward or rightward handling,
 * and ACTION_UP clears the start point. The current page is read from AppState.analysisTab in mode
 * 0 and from AppState.chartTab otherwise, not from the pager. No event is ever consumed.
 */
package analysis;

import android.util.Log;
import android.view.MotionEvent;

import net.gallatia.superenalotto.AppState;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns ViewPager2 swiping on or off depending on the gesture direction and the page currently shown.
 * Mode 0 serves the analysis tabs, any other mode the chart tabs.
 */
public final class SwipeLockTouchListener implements RecyclerView.OnItemTouchListener {
	/**
	 * Cast to AnalysisTabFragment in mode 0 and to ChartTabFragment otherwise, only to read its
	 * debug flag. A fragment of the other type throws ClassCastException on the first MOVE, or in
	 * chart mode on DOWN.
	 */
	public final androidx.fragment.app.Fragment fragment;
	/**
	 * Start point of the current gesture, truncated to whole pixels at ACTION_DOWN and reset to 0
	 * at ACTION_UP. Every MOVE is measured against it, not against the previous MOVE.
	 */
	public int lastX;
	public int lastY;
	public final int mode;

	public SwipeLockTouchListener(int mode, androidx.fragment.app.Fragment fragment) {
		this.mode = mode;
		this.fragment = fragment;
		this.lastX = 0;
		this.lastY = 0;
	}

	/**
	 * Always returns false, so the RecyclerView handles every gesture itself, and the only effect
	 * is the outer pager's input flag. Nothing happens while AppState.mainPager is null.
	 */
	@Override
	public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        switch (mode) {
            case 0:
                if (AppState.mainPager != null) {
                    int action = event.getAction();
                    if (action != MotionEvent.ACTION_DOWN) {
                        if (action != MotionEvent.ACTION_UP) {
                            if (action == MotionEvent.ACTION_MOVE) {
                                boolean isMovingLeft;
                                AnalysisTabFragment analysisTabFragment = (AnalysisTabFragment) fragment;
                                if (analysisTabFragment.debugEnabled) {
                                    Log.d("AnalysisTabFragment", "ACTION_MOVE");
                                }
                                // For example, DOWN at x 300 and a MOVE at x 240 count as moving
                                // left.
                                isMovingLeft = event.getX() < this.lastX;
                                if (AppState.mainPager != null) {
                                    // For example, going from DOWN at (50, 100) to (70, 160) gives
                                    // 60 vertical minus 20 horizontal, which is 40 > 0. That
                                    // counts as vertical and the outer pager stays locked; equal
                                    // distances count as horizontal.
                                    boolean isVerticalScroll = Math.abs(this.lastY - event.getY()) - Math.abs(this.lastX - event.getX()) > 0.0f;
                                    if (isVerticalScroll) {
                                        if (analysisTabFragment.debugEnabled) {
                                            Log.d("AnalysisTabFragment", "isScrollingUpOrDown");
                                        }
                                        AppState.mainPager.setUserInputEnabled(false);
                                        return false;
                                    }
                                    // tabIndex is the page position in the analysis adapter's
                                    // order. Moving left locks the outer pager on positions 0 to 2
                                    // and frees it only on the last page (Combinations) or an
                                    // unknown tag.
                                    if (isMovingLeft) {
                                        int tabIndex;
                                        // AppState.analysisTab must be non-null; a switch on a null String
                                        // throws NullPointerException.
                                        switch (AppState.analysisTab) {
                                            case "Number":
                                                tabIndex = 2;
                                                break;
                                            case "HotCool":
                                                tabIndex = 0;
                                                break;
                                            case "OddEven":
                                                tabIndex = 1;
                                                break;
                                            case "Combinations":
                                                tabIndex = 3;
                                                break;
                                            default:
                                                tabIndex = -1;
                                                break;
                                        }
                                        if (tabIndex == 0 || tabIndex == 1 || tabIndex == 2) {
                                            AppState.mainPager.setUserInputEnabled(false);
                                        } else {
                                            AppState.mainPager.setUserInputEnabled(true);
                                        }
                                    } else {
                                        // Moving right uses the index of the page to the left.
                                        // HotCool has none (-1), so the outer pager gets the swipe
                                        // only from the first page or an unknown tag; for example,
                                        // OddEven gives 0 and locks it.
                                        int leftTabIndex;
                                        switch (AppState.analysisTab) {
                                            case "Number":
                                                leftTabIndex = 1;
                                                break;
                                            case "HotCool":
                                                leftTabIndex = -1;
                                                break;
                                            case "OddEven":
                                                leftTabIndex = 0;
                                                break;
                                            case "Combinations":
                                                leftTabIndex = 2;
                                                break;
                                            default:
                                                leftTabIndex = -1;
                                                break;
                                        }
                                        if (leftTabIndex == 0 || leftTabIndex == 1 || leftTabIndex == 2) {
                                            AppState.mainPager.setUserInputEnabled(false);
                                        } else {
                                            AppState.mainPager.setUserInputEnabled(true);
                                        }
                                    }
                                }
                            }
                        } else {
                            // UP ends the gesture: the start point is cleared and the outer pager
                            // unlocked. Actions other than DOWN, UP and MOVE change nothing.
                            this.lastX = 0;
                            this.lastY = 0;
                            AppState.mainPager.setUserInputEnabled(true);
                        }
                    } else {
                        // DOWN locks the outer pager at once, so it cannot claim the gesture
                        // before the first MOVE decides.
                        this.lastX = (int) event.getX();
                        this.lastY = (int) event.getY();
                        AppState.mainPager.setUserInputEnabled(false);
                    }
                }
                return false;
            default:
                // Chart mode follows the same steps but reads AppState.chartTab. The code treats
                // "10" as the first page and "100" as the last.
                if (AppState.mainPager != null) {
                    int action = event.getAction();
                    boolean isMovingLeft = false;
                    if (action != MotionEvent.ACTION_DOWN) {
                        if (action != MotionEvent.ACTION_UP) {
                            if (action == MotionEvent.ACTION_MOVE) {
                                ChartTabFragment chartTabFragment = (ChartTabFragment) fragment;
                                if (chartTabFragment.debug) {
                                    Log.d("ChartTabFragment", "lastX:" + lastX);
                                }
                                isMovingLeft = event.getX() < lastX;
                                if (AppState.mainPager != null) {
                                    boolean isVerticalScroll = Math.abs(this.lastY - event.getY()) - Math.abs(this.lastX - event.getX()) > 0.0f;
                                    if (isVerticalScroll) {
                                        if (chartTabFragment.debug) {
                                            Log.d("ChartTabFragment", "isScrollingUpOrDown");
                                        }
                                        AppState.mainPager.setUserInputEnabled(false);
                                        return false;
                                    }
                                    if (isMovingLeft) {
                                        if (chartTabFragment.debug) {
                                            Log.d("ChartTabFragment", "ACTION_MOVE:isScrollingRight:" + AppState.chartTab);
                                        }
                                        // AppState.chartTab must be non-null here. Moving left, 10, 20 and 40
                                        // lock swiping and 100 unlocks it; any other value also
                                        // unlocks it.
                                        if (AppState.chartTab.equals("10") || AppState.chartTab.equals("20") || AppState.chartTab.equals("40")) {
                                            AppState.mainPager.setUserInputEnabled(false);
                                            return false;
                                        }
                                        if (AppState.chartTab.equals("100")) {
                                            AppState.mainPager.setUserInputEnabled(true);
                                            return false;
                                        }
                                        if (chartTabFragment.debug) {
                                            Log.d("ChartTabFragment", "not match:" + AppState.chartTab);
                                        }
                                        AppState.mainPager.setUserInputEnabled(true);
                                    } else {
                                        if (chartTabFragment.debug) {
                                            Log.d("ChartTabFragment", "ACTION_MOVE:isScrollingLeft:" + AppState.chartTab);
                                        }
                                        // Moving right, "100", "40" and "20" lock the outer pager.
                                        // "10" unlocks it, and so does any other value.
                                        if (AppState.chartTab.equals("100") || AppState.chartTab.equals("40") || AppState.chartTab.equals("20")) {
                                            AppState.mainPager.setUserInputEnabled(false);
                                            return false;
                                        }
                                        if (AppState.chartTab.equals("10")) {
                                            AppState.mainPager.setUserInputEnabled(true);
                                            return false;
                                        }
                                        if (chartTabFragment.debug) {
                                            Log.d("ChartTabFragment", "not match:" + AppState.chartTab);
                                        }
                                        AppState.mainPager.setUserInputEnabled(true);
                                    }
                                }
                            }
                        } else {
                            // Unlike mode 0, UP only clears the start point; the outer pager keeps
                            // whatever lock the last DOWN or MOVE set.
                            this.lastX = 0;
                            this.lastY = 0;
                        }
                    } else {
                        // As in mode 0, DOWN records the start point and locks the outer pager.
                        this.lastX = (int) event.getX();
                        this.lastY = (int) event.getY();
                        if (((ChartTabFragment) fragment).debug) {
                            Log.d("ChartTabFragment", "ACTION_DOWN:" + lastX);
                        }
                        AppState.mainPager.setUserInputEnabled(false);
                    }
                }
                return false;
        }
	}

	/**
	 * Left empty because RecyclerView calls onTouchEvent only after onInterceptTouchEvent returns
	 * true, which never happens here.
	 */
	@Override
	public final void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
	}

	/**
	 * Nothing is kept here, so a disallow request leaves lastX, lastY and the pager lock as they
	 * were.
	 */
	@Override
	public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
