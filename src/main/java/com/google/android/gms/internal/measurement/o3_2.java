package com.google.android.gms.internal.measurement;

import android.view.Menu;

import androidx.viewpager2.widget.ViewPager2;

/**
 * App-wide state, read and set across the app (the class keeps its generated name so that its
 * callers stay as they are).
 */
public final class o3_2 {
    /** Debug: copied from the manifest's debuggable flag by MyApp. */
    public static boolean y;
    /** Ads on; MyApp clears it when running in a test lab. */
    public static boolean w = true;
    /** Network up, kept by AppNetworkCallback. */
    public static boolean v;
    /** Remote config was just updated; the latest screen redraws its disclaimer once. */
    public static boolean x;
    /** The main ViewPager2. */
    public static ViewPager2 C;
    /** The options menu. */
    public static Menu D;
    /** Tab tags of the main pager, in tab order. */
    public static final String[] z = {"LATEST", "HISTORY", "ANALYSIS", "CHART", "DRAW"};
    /** Tab tags of the analysis pager, in tab order. */
    public static final String[] B = {"HotCool", "OddEven", "Number", "Combinations"};
    /** Tab tags of the chart pager: the draw counts. */
    public static final String[] A = {"10", "20", "40", "100"};
    /** Selected tag of the main pager. */
    public static String G = z[0];
    /** Selected tag of the analysis pager. */
    public static String E = B[0];
    /** Selected tag of the chart pager. */
    public static String F = A[0];
    /** A rewarded ad is loaded. */
    public static boolean H;
}
