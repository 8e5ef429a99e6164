package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.wellatro.lrst.ui.newslist.NewsListView;

/**
 * A long press on a news row opens the internal report screen for its document (NewsListView
 * registers this only with the internal report setting on). The screen is named by class name,
 * as it is a debug screen outside the list's code.
 */
public class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    static final String REPORT_ACTIVITY = "com.wellatro.lrst.ui.settings.InternalReportActivity";

    final NewsListView listView;

    public ItemLongClickListener(NewsListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getItemAtPosition(position);
        // Rows without a NewsItem are not consumed, so the long press goes on to other handling.
        if (!(obj instanceof NewsListItem) || !(((NewsListItem) obj).data instanceof NewsItem)) {
            return false;
        }
        NewsItem news = (NewsItem) ((NewsListItem) obj).data;
        Context context = listView.getContext();
        Intent intent = new Intent();
        intent.setClassName(context, REPORT_ACTIVITY);
        // The report screen reads these three extras by these exact keys.
        intent.putExtra("docid", news.docId);
        intent.putExtra("channelid", news.channelId);
        intent.putExtra("sourcename", news.source);
        listView.startIntent(intent, 0, 0, -1);
        // Consumed, so no click follows the long press.
        return true;
    }
}
