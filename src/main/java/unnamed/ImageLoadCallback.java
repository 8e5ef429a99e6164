/*
 * Completion callback for a header image save request. It keeps one page's two image views and
 * cache path, and on response passes them with the adapter's header to
 * ExploreCardHeaderV4.loadImages.
 */
package unnamed;

import android.widget.ImageView;

import com.wellatro.lrst.ui.explore.card.ExploreCardHeaderV4;

class ImageLoadCallback implements ResultCallback<Void> {
	final ExploreCardHeaderV4PagerAdapter adapter;
	final ImageView imageView;
	final ImageView coverView;
	final String path;

	ImageLoadCallback(ExploreCardHeaderV4PagerAdapter adapter, ImageView imageView, ImageView coverView, String path) {
		this.adapter = adapter;
		this.imageView = imageView;
		this.coverView = coverView;
		this.path = path;
	}

	@Override
	public void onResponse(Void v) {
		ExploreCardHeaderV4.loadImages(adapter.header, imageView, coverView, path);
	}
}
