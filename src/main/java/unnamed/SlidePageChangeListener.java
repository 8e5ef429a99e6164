/*
 * Logs each page the first-run slide pager settles on; scrolling and scroll-state changes are
 * ignored.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.wellatro.lrst.ui.guide.UserGuideSlideActivity;

/**
 * Page changes of the first-run slides; the page reached is logged.
 */
public class SlidePageChangeListener implements ViewPager.OnPageChangeListener {
    /**
     * Named after the activity rather than this listener, so these lines appear under the
     * activity's tag.
     */
    private static final String TAG = UserGuideSlideActivity.class.getSimpleName();

    final UserGuideSlideActivity activity;

    public SlidePageChangeListener(UserGuideSlideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        Logger2.debug(TAG, "slide page " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
