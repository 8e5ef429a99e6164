package unnamed;

import com.wellatro.lrst.ui.newslist.NewsListView;

/**
 * A load result that arrived while the list was not fully on screen (its page still sliding in),
 * handed to the list again a little later.
 */
public class ScrollDelayedTask implements Runnable {
    final NewsListView listView;
    final int resultCode;
    final boolean firstPage;
    final int messageResId;

    public ScrollDelayedTask(NewsListView listView, int resultCode, boolean firstPage, int messageResId) {
        this.listView = listView;
        this.resultCode = resultCode;
        this.firstPage = firstPage;
        this.messageResId = messageResId;
    }

    @Override
    public void run() {
        // The task runs after a delay, so the list may be detached by then; the result is then
        // dropped.
        if (!listView.detached) {
            listView.onNewsLoaded(resultCode, firstPage, messageResId);
        }
    }
}
