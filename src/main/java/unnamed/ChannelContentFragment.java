package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.newslist.NewsListView;

import java.util.ArrayList;

/**
 * One page of the home channel pager: the news list of a channel. The arguments (source_type,
 * channelid, channelname, loadContentWhenInit) are handed to the list as they are. Header views
 * added before the view exists are put on the list when it is made.
 */
public class ChannelContentFragment extends Fragment {

    protected NewsListView newsListView;
    /**
     * Kept for the fragment's life, so a view made again after onDestroyView gets the same
     * headers.
     */
    private final ArrayList<View> headerViews = new ArrayList<View>();
    private ChannelSearchHintListener searchHintListener;

    public String getChannelId() {
        Bundle args = getArguments();
        return (args == null) ? null : args.getString("channelid");
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        if (newsListView != null) {
            putHeader(view);
        }
    }

    public void setSearchHintListener(ChannelSearchHintListener listener) {
        this.searchHintListener = listener;
        if (newsListView != null) {
            newsListView.setOnChannelSearchHintChangedListener(listener);
        }
    }

    protected int getLayoutId() {
        return R.layout.news_channel_fragment;
    }

    /**
     * A view can have only one parent, so a header still on an earlier list is taken off it first.
     */
    private void putHeader(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ListView listView = newsListView.getRefreshableView();
        listView.addHeaderView(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        newsListView = (NewsListView) root.findViewById(R.id.channel_news_list);
        // Headers go on before the list gets its adapter in setParams.
        for (View header : headerViews) {
            putHeader(header);
        }
        newsListView.setOnChannelSearchHintChangedListener(searchHintListener);
        Bundle args = getArguments();
        if (args != null) {
            // source_type is 0 when the arguments lack it. Without arguments the list gets no
            // params.
            newsListView.setParams(args.getInt("source_type", 0), args);
        }
        return root;
    }

    /**
     * A page made while another page showed defers its loading; it loads when it is shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && newsListView != null) {
            newsListView.resume();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The hint can be set before the view exists, when resume has nothing to call; the page
        // shown first loads here.
        if (getUserVisibleHint() && newsListView != null) {
            newsListView.resume();
        }
    }

    /**
     * Scrolls the list to the top and fetches its first page again.
     */
    public void refresh(boolean bottomAsWell) {
        if (newsListView != null) {
            newsListView.refreshFromTop(bottomAsWell);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (newsListView != null) {
            newsListView.destroy();
            // Cleared so refresh and later visibility hints do nothing until a new view is made.
            newsListView = null;
        }
    }
}
