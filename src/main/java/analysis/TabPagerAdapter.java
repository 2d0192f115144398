package analysis;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import net.gallatia.superenalotto.AppState;

public final class TabPagerAdapter extends androidx.viewpager2.adapter.FragmentStateAdapter {
	public final int variant;
	public final int itemCount;

	public TabPagerAdapter(FragmentManager fragmentManager, androidx.lifecycle.Lifecycle lifecycle) {
		super(fragmentManager, lifecycle);
		this.variant = 2;
		this.itemCount = 5;
	}

	public TabPagerAdapter(int variant, androidx.fragment.app.Fragment fragment) {
		super(fragment);
		this.variant = variant;
		// Either branch yields four pages, one per tabTitles entry; only the lifecycle constructor
		// yields five, with variant fixed at 2.
		if (variant != 1) {
			this.itemCount = 4;
		} else {
			this.itemCount = 4;
		}
	}

	/**
	 * Variant 2: the five main screens in the order of MainActivity.TAB_TITLES; the analysis and
	 * chart screens get the selected tag of their own pager as "currentTag". Variant 0: the four
	 * analysis screens in the order of AppState.analysisTabTags. Variant 1: one chart per ChartTabFragment.DRAW_COUNTS
	 * entry.
	 */
	@Override
	public final Fragment createFragment(int position) {
		if (variant == 0) {
			switch (position) {
				case 0:
					return new HotColdFragment();
				case 1:
					return new OddEvenFragment();
				case 2:
					return new NumberAnalysisFragment();
				default:
					return new AnalysisFragment();
			}
		}
		if (variant == 1) {
			return ChartFragment.newInstance(ChartTabFragment.DRAW_COUNTS[position]);
		}
		Fragment fragment;
		Bundle args = new Bundle();
		switch (position) {
			case 0:
				return new LatestFragment();
			case 1:
				return new HistoryFragment();
			case 2:
				fragment = new AnalysisTabFragment();
				args.putString("currentTag", AppState.analysisTab);
				break;
			case 3:
				fragment = new ChartTabFragment();
				args.putString("currentTag", AppState.chartTab);
				break;
			default:
				return new RandomFragment();
		}
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public final int getItemCount() {
		return itemCount;
	}
}
