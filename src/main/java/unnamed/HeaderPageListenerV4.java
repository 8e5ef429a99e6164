/*
 * Moves the header's indicator to whichever page the pager selects; scroll progress and scroll
 * state are ignored, so the indicator changes only when a page is selected.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.wellatro.lrst.ui.explore.card.ExploreCardHeaderV4;

/**
 * Keeps the header's indicator on the page the pager shows.
 */
public class HeaderPageListenerV4 implements ViewPager.OnPageChangeListener {
	final ExploreCardHeaderV4 header;

	public HeaderPageListenerV4(ExploreCardHeaderV4 header) {
		this.header = header;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The pager position is passed unchanged as the indicator index.
		header.indicator.setCurrentIndex(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
