/*
 * Builds each content page for the news ViewSwitcher. It inflates the night or day layout, which
 * must be a NewsContentRecyclerView, and then wires in the shared card pool, the scroll and
 * recycle listeners, the content type and the activity's progress bar.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewSwitcher;

import com.wellatro.lrst.ui.content.NewsActivity;
import com.wellatro.lrst.ui.widgets.NewsContentRecyclerView;

public class NewsViewFactory implements ViewSwitcher.ViewFactory {

    final NewsActivity activity;
    final ViewHolderPool pool;

    public NewsViewFactory(NewsActivity activity, ViewHolderPool pool) {
        this.activity = activity;
        this.pool = pool;
    }

    @Override
    public View makeView() {
        View newsContentView = null;
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The layout is chosen on every makeView call from nightMode4. The switcher is passed as
        // parent with attach false, so layout params come from it while ViewSwitcher adds the view
        // itself.
        if (activity.nightMode4) {
            newsContentView = inflater.inflate(2130903327, activity.viewSwitcher, false);
        } else {
            newsContentView = inflater.inflate(2130903326, activity.viewSwitcher, false);
        }
        NewsContentRecyclerView view = (NewsContentRecyclerView) newsContentView;
        view.setOnScrollListener(new NewsScrollListener(this));
        // Every page shares one ViewHolderPool, so cards scrolled off one page can be reused on
        // another.
        view.setRecycledViewPool(pool);
        view.setRecyclerListener(new NewsRecycleListener(this));
        view.setup(activity, NewsActivity.getContentType(activity));
        view.setWebViewProgressBar(NewsActivity.getProgressBar(activity));
        return newsContentView;
    }

}
