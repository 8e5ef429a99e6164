package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.wellatro.lrst.ui.newslist.NewsListView;

/**
 * When a dismissed row has slid out, its item leaves the list; the row view is put back in place
 * for reuse.
 */
public class SlideOutAnimationListener implements Animation.AnimationListener {
    final NewsListView listView;
    final View view;
    final int viewHeight;
    final int position;

    public SlideOutAnimationListener(NewsListView listView, View view, int viewHeight, int position) {
        this.listView = listView;
        this.view = view;
        this.viewHeight = viewHeight;
        this.position = position;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clearing first puts the row back in place before the adapter change rebinds it for
        // reuse.
        view.clearAnimation();
        // position is the one captured when the slide began.
        NewsListView.refreshAdapterOf(listView, position);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
