package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.wellatro.lrst.ui.content.NewsActivity;
import com.wellatro.lrst.ui.settings.LocalDBListFragment;

/**
 * Once the favorites list around the tapped row is loaded, opens that document in NewsActivity
 * (source type 8, favorites), which can then swipe through the list. Jokes open as jokes.
 */
public class LoadCallback implements NewsListCallback {

    final LocalDBListFragment owner;
    final NewsItem item;
    final int position;
    boolean opened = false;

    public LoadCallback(LocalDBListFragment owner, NewsItem item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onNewsLoaded(int start, boolean success, int messageResId) {
        Activity activity = owner.getActivity();
        // Only the first delivery opens the document, and a fragment no longer attached has no
        // activity to start from.
        if (opened || activity == null) {
            return;
        }
        opened = true;
        // The document opens whatever the load outcome; start and success are not read.
        Intent intent = new Intent(activity, NewsActivity.class);
        intent.putExtra("docid", item.docId);
        intent.putExtra("index", position);
        intent.putExtra("source_type", 8);
        // dtype 10 marks a joke, the same value as the jokes tab (mode 10).
        intent.putExtra("is_joke", item.dtype == 10);
        activity.startActivity(intent);
    }
}
