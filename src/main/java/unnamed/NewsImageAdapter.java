/*
 * PagerAdapter for SlideViewActivity that reads the item list from a NewsListBase on every call,
 * so the page count follows the list as it grows. instantiateItem builds a SlideViewItem for a
 * position, picks its picture through imageOf and routes taps on both the page and its image to
 * the activity. destroyItem stops the page's image load and removes the page. loadMore asks for
 * the next page only while the list is neither loading nor at its end.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.wellatro.lrst.ui.content.SlideViewActivity;
import com.wellatro.lrst.ui.content.SlideViewItem;

import java.util.LinkedList;

/**
 * Slide pages over a picture channel's news list: one page per news item, showing its picture
 * (an ad's own picture for ads). Each page carries its index as its tag.
 */
public class NewsImageAdapter extends PagerAdapter {
    final SlideViewActivity activity;
    final NewsListBase newsList;

    public NewsImageAdapter(SlideViewActivity activity, NewsListBase newsList) {
        this.activity = activity;
        this.newsList = newsList;
    }

    /**
     * A missing list or a null item list counts as empty, so getCount gives 0 instead of throwing.
     */
    private LinkedList<NewsItem> items() {
        LinkedList<NewsItem> items = newsList == null ? null : newsList.getItems();
        return items == null ? new LinkedList<NewsItem>() : items;
    }

    @Override
    public int getCount() {
        return items().size();
    }

    /** Null outside the list. */
    public NewsItem getNewsItem(int position) {
        LinkedList<NewsItem> items = items();
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** Asks the list for its next page; the pager grows when it arrives and is notified. */
    public void loadMore() {
        if (newsList != null && !newsList.isLoading() && !newsList.isEndReached()) {
            newsList.fetchNextPage();
        }
    }

    static String imageOf(NewsItem item) {
        if (item == null) {
            return null;
        }
        // Picture order: an ad's non-empty picUrl first, then the first entry of imageUrls, then
        // image, which may be null.
        if (item.extra instanceof AdInfo && !TextUtils.isEmpty(((AdInfo) item.extra).picUrl)) {
            return ((AdInfo) item.extra).picUrl;
        }
        if (item.imageUrls != null && !item.imageUrls.isEmpty()) {
            return item.imageUrls.get(0);
        }
        return item.image;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SlideViewItem page = new SlideViewItem(activity);
        page.setTag(Integer.valueOf(position));
        page.setOnClickListener(activity);
        page.getImageView().setOnClickListener(activity);
        page.enableLowResolution();
        String image = imageOf(getNewsItem(position));
        // Without a picture the page is still added, just with no image URL.
        if (!TextUtils.isEmpty(image)) {
            page.setImageUrl(image);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        SlideViewItem page = (SlideViewItem) object;
        // Cancelling first stops a pending image load for a page the pager has dropped.
        page.cancelLoad();
        container.removeView(page);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
