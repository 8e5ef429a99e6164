/*
 * Shows a slide view's pictures, one page per position. The page count comes from the activity.
 * instantiateItem builds a SlideViewItem, tags it with its position, sends its clicks and its
 * image's clicks to the activity, and starts loading that position's URL. destroyItem cancels a
 * page's pending load before removing it from the container.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.wellatro.lrst.ui.content.SlideViewActivity;
import com.wellatro.lrst.ui.content.SlideViewItem;

/**
 * Slide pages over one article's pictures: one page per picture URL, or the single URL the slide
 * view was opened with. Each page carries its index as its tag.
 */
public class ArticleImageAdapter extends PagerAdapter {
    final SlideViewActivity activity;

    public ArticleImageAdapter(SlideViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.pageCount;
    }

    /**
     * Uses the list entry while the position is inside imageUrls, and falls back to the activity's
     * single url otherwise. For example, position 3 with two imageUrls returns activity.url, and
     * so does any position when imageUrls is null.
     */
    String urlAt(int position) {
        if (activity.imageUrls != null && position < activity.imageUrls.size()) {
            return activity.imageUrls.get(position);
        }
        return activity.url;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SlideViewItem page = new SlideViewItem(activity);
        page.setTag(Integer.valueOf(position));
        page.setOnClickListener(activity);
        page.getImageView().setOnClickListener(activity);
        String url = urlAt(position);
        // A null or empty url adds the page without starting an image load.
        if (!TextUtils.isEmpty(url)) {
            page.setImageUrl(url);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        SlideViewItem page = (SlideViewItem) object;
        page.cancelLoad();
        container.removeView(page);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
