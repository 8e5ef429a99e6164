/*
 * Supplies the pages of a ViewPager from the items list of an ExploreCardHeader. instantiateItem
 * inflates a day or night layout according to the application's nightMode flag and fills prefix,
 * title, image and tip from the item at that position. It then adds the view to the container and
 * returns the view itself as the page key, which destroyItem and isViewFromObject rely on. Each
 * page that is added gets the header's shared clickListener.
 */
package unnamed;

import com.wellatro.lrst.R;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.image.YdNetworkImageView;
import com.wellatro.lrst.ui.explore.card.ExploreCardHeader;
import com.wellatro.lrst.ui.widgets.VerticalTextView;

public class ExploreCardHeaderPagerAdapter extends PagerAdapter {
	final ExploreCardHeader header;

	public ExploreCardHeaderPagerAdapter(ExploreCardHeader card) {
		header = card;
	}

	/**
	 * Removes the page view from the container.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages, so the pager shows nothing until items are set.
		return header.items == null ? 0 : header.items.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Positions past the end give a null key instead of an index error.
		if (position >= getCount())
			return null;

		LayoutInflater inflater = LayoutInflater.from(container.getContext());

		final View view;
		// The theme is chosen once per page at inflation; pages already built keep their layout if
		// the mode changes later.
		if (HipuApplication.getInstance().nightMode) {
			view = inflater.inflate(R.layout.exp_card_header_item_v2_night, container, false);
		} else {
			view = inflater.inflate(R.layout.exp_card_header_item_v2, container, false);
		}

		YdNetworkImageView imageView = (YdNetworkImageView) view.findViewById(R.id.header_image);
		TextView prefixView = (TextView) view.findViewById(R.id.header_prefix);
		TextView titleView = (TextView) view.findViewById(R.id.header_title);
		VerticalTextView tipView = (VerticalTextView) view.findViewById(R.id.header_tip);

		ExploreCardHeaderItem item = header.items.get(position);
		// A null entry leaves the inflated page with its layout defaults and no tag.
		if (item != null) {
			// An empty prefix or tip hides its view with GONE, which also removes it from the
			// layout.
			if (TextUtils.isEmpty(item.prefix)) {
				prefixView.setVisibility(View.GONE);
			} else {
				prefixView.setVisibility(View.VISIBLE);
				prefixView.setText(item.prefix);
			}
			titleView.setText(item.title);
			// The item is stored as the view's tag so a click handler can get it back from the
			// clicked view.
			view.setTag(item);
			imageView.setImageUrl(item.image, 0, false);

			if (TextUtils.isEmpty(item.tip)) {
				tipView.setVisibility(View.GONE);
			} else {
				tipView.setText(item.tip);
				tipView.setVisibility(View.VISIBLE);
			}
		}

		try {
			// Appends the page view to the container.
			container.addView(view);
		} catch (Exception e) {
			// the page could not be added, so no item is reported
			return null;
		}

		// The listener is attached only after a successful add, so a page that failed to attach
		// gets none.
		view.setOnClickListener(header.clickListener);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Keys returned by instantiateItem are the page views themselves, so identity is the
		// match.
		return view == object;
	}
}
