/*
 * Plain holder: the constructor stores the views it is given, unchecked, together with kind. Every
 * field is final, so the binding cannot be pointed at other views later.
 */
package tabs;

import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

/**
 * The views of a sub-tab screen: a vertical LinearLayout holding the tab strip and the pager
 * it controls. kind tells which screen built it (0 analysis, 1 chart).
 */
public final class TabPagerBinding {
    public final LinearLayout root;
    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;
    public final int kind;

    public TabPagerBinding(LinearLayout root, TabLayout tabLayout, ViewPager2 viewPager, int kind) {
        this.root = root;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.kind = kind;
    }
}
