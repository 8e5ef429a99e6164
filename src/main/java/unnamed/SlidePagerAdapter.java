/*
 * Supplies the first-run slide pages to a ViewPager, inflating each page on its first request and
 * caching it in the views array, so a page asked for again is reused rather than inflated again.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.guide.UserGuideSlideActivity;

/**
 * Pages of the first-run slides. Without pages of its own (null) it builds the activity's
 * slideViews from guide_slide_page, one text each; the last page shows the start button, whose
 * onClick is the activity's onStartUse.
 */
public class SlidePagerAdapter extends PagerAdapter {
    private static final int[] TEXTS = {
            R.string.guide_slide_text_1, R.string.guide_slide_text_2, R.string.guide_slide_text_3
    };

    final UserGuideSlideActivity activity;
    final View[] views;

    public SlidePagerAdapter(UserGuideSlideActivity activity, View[] views) {
        this.activity = activity;
        // With null, the activity's slideViews array is used and filled in place, so inflated
        // pages land in that array; its length sets the page count.
        this.views = views != null ? views : activity.slideViews;
    }

    @Override
    public int getCount() {
        return views.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views[position];
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.guide_slide_page, container, false);
            ((TextView) view.findViewById(R.id.slide_text)).setText(TEXTS[position % TEXTS.length]);
            view.findViewById(R.id.slide_start)
                    .setVisibility(position == views.length - 1 ? View.VISIBLE : View.GONE);
            views[position] = view;
        }
        // destroyItem detaches the view, which lets this cached view be added to the container
        // again later.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
