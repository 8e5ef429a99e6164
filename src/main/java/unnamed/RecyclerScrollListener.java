package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener of a RecyclerView; subclasses override what they need.
 */
public abstract class RecyclerScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Both overrides only pass through to the base, so a subclass may override either one alone.
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
