/*
 * Supplies header pager pages the same way as ExploreCardHeaderPagerAdapter, but loads each page's
 * pictures through a local cache file. For each page it registers a one-shot pre-draw listener on
 * the cover view, which records that view's measured size into the header's itemWidth and
 * itemHeight. If the cache file for the item's image is already available, the images load at
 * once. Otherwise a FileSaveRequest is made whose ImageLoadCallback calls loadImages with the same
 * path when it responds.
 */
package unnamed;

import com.wellatro.lrst.R;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.ui.explore.card.ExploreCardHeaderV4;
import com.wellatro.lrst.ui.widgets.VerticalTextView;

public class ExploreCardHeaderV4PagerAdapter extends PagerAdapter {
	final ExploreCardHeaderV4 header;

	public ExploreCardHeaderV4PagerAdapter(ExploreCardHeaderV4 card) {
		header = card;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return header.items == null ? 0 : header.items.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (position >= getCount())
			return null;

		LayoutInflater inflater = LayoutInflater.from(container.getContext());

		final View view;
		if (HipuApplication.getInstance().nightMode) {
			view = inflater.inflate(R.layout.exp_card_header_item_v4_night, container, false);
		} else {
			view = inflater.inflate(R.layout.exp_card_header_item_v4, container, false);
		}

		ImageView imageView = (ImageView) view.findViewById(R.id.header_image);
		ImageView coverView = (ImageView) view.findViewById(R.id.header_cover);
		// Registered before any layout pass, so the listener sees the cover's measured size the
		// first time the page draws; the size fields live on the header and are shared by all
		// pages, so the last page measured wins.
		coverView.getViewTreeObserver().addOnPreDrawListener(new ImagePreDrawListener(this, coverView));
		TextView prefixView = (TextView) view.findViewById(R.id.header_prefix);
		TextView titleView = (TextView) view.findViewById(R.id.header_title);
		VerticalTextView tipView = (VerticalTextView) view.findViewById(R.id.header_tip);

		ExploreCardHeaderItem item = header.items.get(position);
		if (item != null) {
			if (TextUtils.isEmpty(item.prefix)) {
				prefixView.setVisibility(View.GONE);
			} else {
				prefixView.setVisibility(View.VISIBLE);
				prefixView.setText(item.prefix);
			}
			titleView.setText(item.title);
			view.setTag(item);

			// Computed once from item.image and passed to both the availability check and the
			// loader, so both refer to the same file.
			String path = FileStorage.getCachePath(item.image, 0);
			if (ExploreCardHeaderV4.isFileAvailable(header, path)) {
				ExploreCardHeaderV4.loadImages(header, imageView, coverView, path);
			} else {
				// The callback holds this page's two views and the path so it can fill exactly
				// these views when the response arrives.
				new FileSaveRequest(item.image, new ImageLoadCallback(this, imageView, coverView, path), null, path);
			}
		}

		try {
			// Appends the page view to the container, as the other adapter does.
			container.addView(view);
		} catch (Exception e) {
			// the page could not be added, so no item is reported
			return null;
		}

		// Attached only after a successful add, as in the other header adapter.
		view.setOnClickListener(header.clickListener);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
