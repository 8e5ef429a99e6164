/*
 * Inflates the list layout, reads "source_type" from the arguments (-1 when it or the arguments
 * are absent) and hands it with the whole argument Bundle to the NewsListView, which builds its
 * list from them. The view is resumed with the fragment and destroyed with the fragment's view,
 * after which the field is cleared so the later null checks skip it.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.newslist.NewsListView;

/**
 * A news list of one source: the arguments carry "source_type" and the NewsListView params
 * (channelid, keywords, ...). Events for the host go to the NewsListListener.
 */
public class NewsListFragment extends Fragment {

    protected NewsListView newsListView;
    protected NewsListListener listListener;
    protected int sourceType = -1;

    public void setListListener(NewsListListener listener) {
        this.listListener = listener;
    }

    /**
     * Events are dropped while no listener is set.
     */
    protected void notifyListEvent(int type, Object extra) {
        if (listListener != null) {
            listListener.onListEvent(type, extra);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_list_fragment, container, false);
        newsListView = (NewsListView) view.findViewById(R.id.news_list_view);
        Bundle args = getArguments();
        if (args != null) {
            sourceType = args.getInt("source_type", -1);
        }
        // Called even without arguments, then with -1 and a null Bundle.
        newsListView.setParams(sourceType, args);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (newsListView != null) {
            newsListView.resume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (newsListView != null) {
            newsListView.destroy();
            newsListView = null;
        }
    }
}
