/*
 * Scroll listener that NewsViewFactory attaches to each news content list. It keeps the base
 * scroll behaviour and forwards every scroll to the activity's presenter.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

import com.wellatro.lrst.ui.content.NewsActivity;

class NewsScrollListener extends RecyclerScrollListener {
    final NewsViewFactory owner;

    NewsScrollListener(NewsViewFactory newsViewFactory) {
        owner = newsViewFactory;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Every scroll event, however small, first collapses the search field and then passes the
        // vertical delta dy to the presenter.
        NewsActivity.getPresenter(owner.activity).collapseSearch();
        NewsActivity.getPresenter(owner.activity).onScroll(dy);
    }
}
