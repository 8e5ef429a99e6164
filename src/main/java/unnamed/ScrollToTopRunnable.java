package unnamed;

import com.wellatro.lrst.ui.widgets.NewsContentRecyclerView;

/**
 * Posted by NewsContentRecyclerView.switchContent after it jumped to the top: scrolls down again
 * by the saved article offset and unlocks the address bar.
 */
public class ScrollToTopRunnable implements Runnable {
    final NewsContentRecyclerView view;

    public ScrollToTopRunnable(NewsContentRecyclerView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // scrollBy is relative, so this relies on switchContent having put the view at the top
        // first.
        view.scrollBy(0, NewsContentRecyclerView.getScrollTop(view));
        // The address bar unlocks only after the offset has been applied.
        NewsContentRecyclerView.unlockAddressBar(view);
    }
}
