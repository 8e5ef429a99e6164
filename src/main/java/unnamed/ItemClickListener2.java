package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellatro.lrst.ui.newslist.NewsListView;
import com.wellatro.lrst.ui.newslist.cardWidgets.NewsBaseCardView;

/**
 * A tap on a news row opens the article (a joke opens with the joke options); the row's title
 * turns to the read colour.
 */
public class ItemClickListener2 implements AdapterView.OnItemClickListener {
    final NewsListView listView;

    public ItemClickListener2(NewsListView listView) {
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getItemAtPosition(position);
        if (!(obj instanceof NewsListItem)) {
            return;
        }
        NewsListItem item = (NewsListItem) obj;
        if (!(item.data instanceof NewsItem)) {
            return;
        }
        if (view instanceof NewsBaseCardView) {
            ((NewsBaseCardView) view).refreshTitleColor();
        }
        if (item.docType == DocType.JOKE) {
            listView.openNewsWithOptions(item, false, false);
        } else {
            listView.openNews(item, false);
        }
    }
}
