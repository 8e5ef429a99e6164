package unnamed;

import com.wellatro.lrst.ui.widgets.NewsContentRecyclerView;

/**
 * Scrolls an article page down to the offset saved for its document.
 */
public class ScrollRestoreRunnable implements Runnable {
    final NewsContentRecyclerView view;
    final int offset;

    public ScrollRestoreRunnable(NewsContentRecyclerView view, int offset) {
        this.view = view;
        this.offset = offset;
    }

    @Override
    public void run() {
        // The scroll is relative to the current position, so the offset is exact only if the view
        // is at the top. An offset of 0 leaves the view unmoved.
        view.scrollBy(0, offset);
    }
}
