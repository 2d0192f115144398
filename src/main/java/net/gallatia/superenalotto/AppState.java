package net.gallatia.superenalotto;

import android.view.Menu;

import androidx.viewpager2.widget.ViewPager2;

/**
 * App-wide state, read and set across the app.
 */
public final class AppState {
    /** Debug: copied from the manifest's debuggable flag by MyApp. */
    public static boolean debug;
    /** Ads on; MyApp clears it when running in a test lab. */
    public static boolean adsEnabled = true;
    /** Network up, kept by AppNetworkCallback. */
    public static boolean networkUp;
    /** Remote config was just updated; the latest screen redraws its disclaimer once. */
    public static boolean remoteConfigUpdated;
    /** The main ViewPager2. */
    public static ViewPager2 mainPager;
    /** The options menu. */
    public static Menu optionsMenu;
    /** Tab tags of the main pager, in tab order. */
    public static final String[] mainTabTags = {"LATEST", "HISTORY", "ANALYSIS", "CHART", "DRAW"};
    /** Tab tags of the analysis pager, in tab order. */
    public static final String[] analysisTabTags = {"HotCool", "OddEven", "Number", "Combinations"};
    /** Tab tags of the chart pager: the draw counts. */
    public static final String[] chartTabTags = {"10", "20", "40", "100"};
    /** Selected tag of the main pager. */
    public static String mainTab = mainTabTags[0];
    /** Selected tag of the analysis pager. */
    public static String analysisTab = analysisTabTags[0];
    /** Selected tag of the chart pager. */
    public static String chartTab = chartTabTags[0];
    /** A rewarded ad is loaded. */
    public static boolean rewardedAdLoaded;
}
