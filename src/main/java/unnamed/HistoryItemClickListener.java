package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellatro.lrst.ui.settings.ReadingHistoryActivity;

/**
 * A tap on a history row opens that document with the history around it.
 */
public class HistoryItemClickListener implements AdapterView.OnItemClickListener {

    final ReadingHistoryActivity owner;

    public HistoryItemClickListener(ReadingHistoryActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object data = parent.getItemAtPosition(position);
        // Only NewsItem rows react; the list position goes along so the opened page can show the
        // document among its history.
        if (data instanceof NewsItem) {
            ReadingHistoryActivity.loadHistoryPageFor(owner, (NewsItem) data, position);
        }
    }
}
