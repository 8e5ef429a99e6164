package unnamed;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.wellatro.lrst.ui.content.SlideViewActivity;

/**
 * Follows the slide pager: the current page, the "n/total" indicator and the list position the
 * news list returns to. In list mode each picture shown counts as a click on it, and the next
 * page of the list is asked for when the last picture comes up.
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {
    final SlideViewActivity activity;

    public PageChangeListener(SlideViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentIndex = position;
        // Kept in AccountManager so the news list can return to this position.
        AccountManager.getInstance().nextIndex = position;
        PagerAdapter adapter = SlideViewActivity.getAdapter(activity);
        if (adapter instanceof NewsImageAdapter) {
            NewsImageAdapter images = (NewsImageAdapter) adapter;
            // pageCount is read again on every selection because loadMore can grow the adapter.
            activity.pageCount = images.getCount();
            NewsItem item = images.getNewsItem(position);
            if (item != null) {
                StatEvents.reportClickPic(activity, item);
            }
            // The last page asks for more; with a single picture, position 0 already does.
            if (position >= images.getCount() - 1) {
                images.loadMore();
            }
        }
        // Shown from 1: position 0 of 12 pages reads "1/12".
        activity.pageIndicator.setText(String.format("%d/%d", position + 1, activity.pageCount));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
