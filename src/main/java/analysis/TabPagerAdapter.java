package analysis;

import androidx.fragment.app.FragmentManager;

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

	@Override
	public final int getItemCount() {
		return itemCount;
	}
}
