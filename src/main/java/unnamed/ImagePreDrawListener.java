/*
 * Records an image view's measured size into the adapter's header just before its first draw.
 */
package unnamed;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

class ImagePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final ExploreCardHeaderV4PagerAdapter adapter;
	final ImageView imageView;

	ImagePreDrawListener(ExploreCardHeaderV4PagerAdapter adapter, ImageView imageView) {
		this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	public boolean onPreDraw() {
		// Removing itself first makes this run once per registration; returning true lets the draw
		// go ahead.
		imageView.getViewTreeObserver().removeOnPreDrawListener(this);
		adapter.header.itemHeight = imageView.getMeasuredHeight();
		adapter.header.itemWidth = imageView.getMeasuredWidth();
		return true;
	}
}
