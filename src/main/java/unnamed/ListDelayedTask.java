package unnamed;

import com.wellatro.lrst.ui.newslist.NewsListView;

/**
 * A load result that arrived while the list was moving, handed to the list again a little later.
 */
public class ListDelayedTask implements Runnable {
    final NewsListView listView;
    final int resultCode;
    final boolean firstPage;
    final int messageResId;

    public ListDelayedTask(NewsListView listView, int resultCode, boolean firstPage, int messageResId) {
        this.listView = listView;
        this.resultCode = resultCode;
        this.firstPage = firstPage;
        this.messageResId = messageResId;
    }

    @Override
    public void run() {
        // The view may have been detached while this task waited; the result is then dropped
        // instead of reaching a list no longer shown.
        if (!listView.detached) {
            listView.onNewsLoaded(resultCode, firstPage, messageResId);
        }
    }
}
