package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wellatro.lrst.ui.settings.LocalDBListFragment;

/**
 * A tap on a favorite: in edit mode it picks or unpicks the row, otherwise it opens the document
 * with the list around it.
 */
public class FavoriteItemClickListener implements AdapterView.OnItemClickListener {

    final LocalDBListFragment owner;

    public FavoriteItemClickListener(LocalDBListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object data = parent.getItemAtPosition(position);
        // Rows that are not a NewsItem, such as headers or footers, are ignored.
        if (!(data instanceof NewsItem)) {
            return;
        }
        NewsItem item = (NewsItem) data;
        // While isSyncing, a tap toggles the row's selection by docid instead of opening the
        // document.
        if (owner.isSyncing()) {
            LocalDBListFragment.getAdapter(owner).toggleSelection(item.docId);
        } else {
            int index = position;
            if (parent instanceof ListView) {
                // The position counts header rows, so they are subtracted to index the data. For
                // example, one header and position 3 give 2.
                index -= ((ListView) parent).getHeaderViewsCount();
            }
            LocalDBListFragment.loadNewsListFor(owner, item, index);
        }
    }
}
