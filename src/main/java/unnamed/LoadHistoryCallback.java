/*
 * Reading-history counterpart of the favorites opener. When the list load reports back, it starts
 * NewsActivity once for the tapped item, passing its docid, its row index and source type 14.
 */
package unnamed;

import android.content.Intent;

import com.wellatro.lrst.ui.content.NewsActivity;
import com.wellatro.lrst.ui.settings.ReadingHistoryActivity;

/**
 * Once the list around the tapped history row is loaded, opens that document in NewsActivity
 * (source type 14, history).
 */
public class LoadHistoryCallback implements NewsListCallback {

    final ReadingHistoryActivity owner;
    final NewsItem item;
    final int position;
    boolean opened = false;

    public LoadHistoryCallback(ReadingHistoryActivity owner, NewsItem item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onNewsLoaded(int start, boolean success, int messageResId) {
        // The load result and message are ignored. The flag keeps a repeated callback from opening
        // a second page, and a finishing activity opens nothing.
        if (opened || owner.isFinishing()) {
            return;
        }
        // Set before starting the activity, so any later callback returns early.
        opened = true;
        Intent intent = new Intent(owner, NewsActivity.class);
        intent.putExtra("docid", item.docId);
        intent.putExtra("index", position);
        intent.putExtra("source_type", 14);
        owner.startActivity(intent);
    }
}
