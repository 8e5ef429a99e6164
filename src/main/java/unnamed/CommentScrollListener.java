package unnamed;

import android.support.v7.widget.RecyclerView;

import com.wellatro.lrst.ui.widgets.CommentRecyclerView;

/**
 * The comment list's own scroll listener; it passes every scroll on to the listener the page set
 * (see CommentRecyclerView.setOnScrollListener).
 */
public class CommentScrollListener extends RecyclerView.OnScrollListener {
    final CommentRecyclerView view;

    public CommentScrollListener(CommentRecyclerView view) {
        this.view = view;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // The page's listener is looked up on every call, so one set or cleared later takes effect
        // at once. Null means none is set.
        RecyclerView.OnScrollListener l = CommentRecyclerView.getUserScrollListener(view);
        if (l != null) {
            l.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Same lookup as above, and scrolls are dropped while no listener is set.
        RecyclerView.OnScrollListener l = CommentRecyclerView.getUserScrollListener(view);
        if (l != null) {
            l.onScrolled(recyclerView, dx, dy);
        }
    }
}
