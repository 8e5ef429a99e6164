package unnamed;

import com.wellatro.lrst.ui.newslist.NewsListView;

/**
 * Listener for tasks a NewsListView starts for its rows: a finished task is dropped from the
 * view's loaders and the rows are redrawn.
 */
public class DataCallback implements TaskListener {
    final NewsListView listView;

    public DataCallback(NewsListView listView) {
        this.listView = listView;
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onFinish(Task task) {
        // The task is dropped before the redraw, so the redraw happens without it among the
        // loaders.
        listView.removeLoader(task);
        listView.notifyAdapterChanged();
    }

    @Override
    public void onCancel() {
    }
}
