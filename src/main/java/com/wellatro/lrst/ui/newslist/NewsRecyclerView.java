/*
 * A pull-to-refresh news list that lays items out in two vertical staggered columns and connects a
 * NewsListBase data source to a NewsRecyclerAdapter. setParams must be called first. Its first
 * call builds the adapter, layout manager and listeners. Each call then stops any previous source,
 * reads the Bundle entries, gets a new source from NewsListFactory and hands it to the adapter.
 * The source reports back through onNewsLoaded, which may re-post itself until the view spans the
 * screen or stops moving, then ends the refresh, updates the status listener and refreshes the
 * adapter. The static accessors let the helper listener and task classes reach private state.
 */
package com.wellatro.lrst.ui.newslist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.LoadingLayoutProxy;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;

import java.util.LinkedList;

import unnamed.AccountManager;
import unnamed.NewsItem;
import unnamed.StatusListener;
import unnamed.BeforeRefreshListener;
import unnamed.ChannelSearchHintListener;
import unnamed.KeywordChannelNameListener;
import unnamed.OnSearchErrorListener;
import unnamed.RefreshListener2;
import unnamed.ScrollListener2;
import unnamed.DelayedLoadTask;
import unnamed.DelayedRetryTask;
import unnamed.ScrollRestoreTask;
import unnamed.NewsRecyclerAdapter;
import unnamed.au;
import unnamed.NewsListBase;
import unnamed.NewsListCallback;
import unnamed.NewsListFactory;
import unnamed.ToastUtils;
import unnamed.Logger2;

public class NewsRecyclerView extends PullToRefreshRecyclerView implements NewsListCallback {
    private static final String TAG = NewsRecyclerView.class.getSimpleName();
    private KeywordChannelNameListener keywordChannelListener;
    private ChannelSearchHintListener channelSearchHintListener;
    private OnSearchErrorListener searchErrorListener;
    private BeforeRefreshListener beforeRefreshListener;
    /**
     * Set true by the first setParams call so the view setup runs once; the static setter lets
     * helper classes change it, and updateStatusMessage shows the empty-list messages only while
     * it is false.
     */
    private boolean initialized = false;
    boolean nightMode = false;
    boolean fromSearch = false;
    String channelName = null;
    boolean showHeader = true;
    private StatusListener statusListener = null;
    /**
     * Written only through setListViewMovingStatus; onNewsLoaded re-posts itself on high-end
     * devices while it is 1 and ignores the callback entirely while it is -1.
     */
    private int listViewMovingStatus;
    private String channelId = null;
    private int sourceType = -1;
    private String keywords = null;
    private String wordId = null;
    private String sourceName = null;
    private Bundle params = null;
    private NewsRecyclerAdapter adapter;
    private boolean searchMode;
    // current data source
    private NewsListBase dataSource = null;
    /**
     * Taken from the "loadContentWhenInit" bundle entry, defaulting to true; when false, setParams
     * skips setupList and reloadData performs it later.
     */
    private boolean loadContentWhenInit = true;
    private int lastReachedPosition = -1;

    public NewsRecyclerView(Context context) {
        super(context);
    }

    public NewsRecyclerView(Context context, Mode mode) {
        super(context, mode);
    }

    public NewsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsRecyclerView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    /**
     * Static accessors like this one give code outside the class, such as the posted tasks and
     * listeners built with this view, access to private fields.
     */
    public static BeforeRefreshListener getBeforeRefreshListener(
            NewsRecyclerView newsRecyclerView) {
        return newsRecyclerView.beforeRefreshListener;
    }

    /**
     * Returns the value it stores, so a caller can assign and test in one expression.
     */
    public static boolean setInitialized(NewsRecyclerView newsRecyclerView, boolean b) {
        newsRecyclerView.initialized = b;
        return b;
    }

    public static NewsListBase getDataSource(NewsRecyclerView newsRecyclerView) {
        return newsRecyclerView.dataSource;
    }

    public static NewsRecyclerAdapter getAdapter(NewsRecyclerView newsRecyclerView) {
        return newsRecyclerView.adapter;
    }

    /**
     * Runs only from the first setParams call; until then adapter is null, so addHeaderView and
     * the adapter calls in setParams depend on this having run.
     */
    private void initRecyclerView() {
        nightMode = HipuApplication.getInstance().nightMode;
        RecyclerView refreshableView = getRefreshableView();
        adapter = new NewsRecyclerAdapter(this);
        refreshableView.setAdapter(adapter);
        StaggeredGridLayoutManager staggeredGridLayoutManager =
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        refreshableView.setLayoutManager(staggeredGridLayoutManager);
        initListeners();
    }

    private void initListeners() {
        // Header text is a lighter grey (172) in night mode and a darker grey (119) by day.
        if (nightMode)
            getLoadingLayoutProxy().setHeaderTextColor(Color.rgb(172, 172, 172));
        else
            getLoadingLayoutProxy().setHeaderTextColor(Color.rgb(119, 119, 119));

        setOnRefreshListener(new RefreshListener2(this));
        // add listener for listView

        getRefreshableView().setOnScrollListener(new ScrollListener2(this));
    }

    /**
     * The adapter rebuilds its item set from the source before it signals the change, so the
     * redraw sees current data.
     */
    private void notifyAdapterChanged() {
        adapter.refreshItems();
        adapter.notifyChanged();
    }

    /**
     * when new data has arrived, change status bar
     */
    private void updateStatusMessage() {
        if (statusListener == null) {
            return;
        }
        // Source types 13 and 15 never get a status message.
        if (sourceType == 13 || sourceType == 15) {
            return;
        }

        // Any exception while reading the source or formatting a string is swallowed, including a
        // null dataSource, and the previous message stays on screen.
        try {
            if (dataSource.getTotal() < 1) {
                if (!initialized) {
                    if (sourceType == 4) {
                        statusListener.showMessage(getContext().getString(R.string.newslist_empty_favorite_news));
                    } else {
                        statusListener.showMessage(getContext().getString(R.string.newslist_empty_news));
                    }
                }
            } else if (dataSource.getItems().size() > 0
                    && dataSource.getItems().get(0).dtype == 10) {
                statusListener.showMessage(getContext().getString(R.string.news_list_status_baike, dataSource.getTotal()));
            } else {
                if (sourceType == 4) {
                    statusListener.showMessage(getContext().getString(R.string.newslist_total_favorites_news, dataSource.getTotal()));
                } else {
                    statusListener.showMessage(getContext().getString(R.string.newslist_total_news, dataSource.getTotal()));
                }
            }
        } catch (Exception e) {
            // ignored
        }
    }


    /**
     * Performs the load that setParams skipped; the flag becomes true first, so later calls do
     * nothing until a new setParams with the flag off clears it again.
     */
    public void reloadData() {
        if (loadContentWhenInit == false) {
            loadContentWhenInit = true;
            if (dataSource != null) {
                dataSource.setupList(this, null);
            }
            if (adapter != null) {
                notifyAdapterChanged();
            }
        }
    }

    /**
     * NewsListCallback
     */
    @Override
    public void onNewsLoaded(int newsCount, boolean isRefresh, int msgResId) {
        // wait until the list is fully on screen and not moving
        if (!HipuApplication.getInstance().isHighEndDevice()) {
            // On devices that are not high-end, the visible rectangle must run from x 0 to the
            // full display width: on a 1080-pixel screen with the view's left edge at 540 the
            // check fails, and the same call is posted again after 300 ms.
            Rect r = new Rect();
            getGlobalVisibleRect(r);
            int fullWidth = HipuApplication.getInstance().getDisplayMetrics2().widthPixels;
            if (!(r.left == 0 && r.right == fullWidth)) {
                postDelayed(new DelayedLoadTask(this, newsCount, isRefresh, msgResId), 300);
                return;
            }
        } else if (listViewMovingStatus == 1) {
            // On high-end devices the call is retried every 100 ms for as long as the moving
            // status stays 1; neither deferral has a retry limit.
            postDelayed(new DelayedRetryTask(this, newsCount, isRefresh, msgResId), 100);
            return;
        }

        // With status -1 the callback is dropped, so the refresh animation and the adapter are
        // left untouched.
        if (listViewMovingStatus != -1) {
            if (newsCount == 0) {
                // An empty result broadcasts loading=false under this action so that receivers can
                // stop their loading indication.
                Intent intent = new Intent("com.wellatro.lrst.newslist_loading");
                intent.putExtra("loading", false);
                getContext().sendBroadcast(intent);
            }

            onRefreshComplete();
            if (statusListener != null)
                statusListener.showLoading(false);

            // The toast appears only for an empty result that is not a refresh and has a real
            // message id, and never for the no-network message.
            if (newsCount == 0 && !isRefresh && msgResId > 0
                    && msgResId != R.string.toastNoNetwork) {
                ToastUtils.showToast(msgResId, false);
            }
            // For source type 0 an empty result calls onStart on the source again.
            if (newsCount == 0 && sourceType == 0) {
                dataSource.onStart();
            }
            if (newsCount == 0) {
                updateStatusMessage();
            }
            // Only a refresh rebuilds the adapter here and sets the empty state: a null or empty
            // item list shows empty, anything else hides it.
            if (isRefresh) {
                LinkedList<NewsItem> items = dataSource.getItems();

                if (statusListener != null) {
                    statusListener.showLoading(false);
                    if (items == null || items.size() < 1) {
                        statusListener.showEmpty(true);
                    } else {
                        statusListener.showEmpty(false);
                    }
                }
                notifyAdapterChanged();
            }
        }
    }

    /**
     * Requires setParams to have run, because the adapter is created there; the header view type
     * is registered at position 0 before the view is handed over.
     */
    public void addHeaderView(View view) {
        adapter.addViewType(0, NewsRecyclerAdapter.TYPE_HEADER);
        adapter.setHeaderView(view);
    }


    /**
     * Loads the first page of news.
     */
    public void loadNews(boolean force) {
        // scroll back to the top
        if (force == false) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) getRefreshableView().getLayoutManager();
            staggeredGridLayoutManager.a(0, 10);
        }
        // Nothing is fetched while a refresh is running or no source is set; the refresh indicator
        // appears only when fetchRange returns true for the first page of NewsListBase.pageSize
        // items.
        if (dataSource != null && isRefreshing() == false) {
            if (dataSource.fetchRange(0, NewsListBase.pageSize, force)) {
                setRefreshing();
            }
        }
    }

    /**
     * Posts a ScrollRestoreTask for the position stored in AccountManager.lastPosition when it
     * lies outside the current visible range; a negative stored position skips the whole check.
     */
    public void restoreScrollPosition() {
        int position = 0;
        int lastVisible =0;
        int oldPos = AccountManager.getInstance().lastPosition;
        if (oldPos >= 0) {
            au layoutManager = getRefreshableView().getLayoutManager();
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                int[] positions = new int[2];
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                int[] ints = staggeredGridLayoutManager.a(positions);
                // The first element of this array is used as the lower bound and the last element
                // of the next array as the upper bound; either bound stays 0 when its array is
                // empty.
                if(ints.length >0){
                    position = ints[0];
                }

                 ints = staggeredGridLayoutManager.b(ints);
                if(ints.length >0){
                    lastVisible = ints[ints.length - 1];
                }
            } else {
                LinearLayoutManager staggeredGridLayoutManager = (LinearLayoutManager) layoutManager;
                position = staggeredGridLayoutManager.i();
                lastVisible = staggeredGridLayoutManager.j();
            }

            // With bounds 4 and 9, a stored position of 2 or 12 triggers the restore, while 6 does
            // not.
            if (oldPos < position || oldPos > lastVisible) {
                post(new ScrollRestoreTask(this, oldPos));
            }
        }
    }

    // getter and setter
    public int getLastReachedPosition() {
        return lastReachedPosition;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // In search mode a pull from the top never starts a refresh.
        if (searchMode) {
            return false;
        } else {
            return super.isReadyForPullStart();
        }
    }

    public void setListViewMovingStatus(int status) {
        listViewMovingStatus = status;
    }

    public void setOnBeforeRefreshListener(BeforeRefreshListener listener) {
        beforeRefreshListener = listener;
    }

    public void setOnChannelSearchHintChangedListener(
            ChannelSearchHintListener listener) {
        channelSearchHintListener = listener;
    }

    public void setOnkeywordChannelNameListener(KeywordChannelNameListener listener) {
        keywordChannelListener = listener;
    }

    /**
     * set data source
     *
     * @param dataSourceType
     * @param params
     */
    public void setParams(int dataSourceType, Bundle params) {
        if (initialized == false) {
            initialized = true;
            initRecyclerView();
        }
        // Every source type except 9 gets its own pull, release and refreshing labels on the start
        // header.
        if (dataSourceType != 9) {
            LoadingLayoutProxy headerLayout =
                    (LoadingLayoutProxy) getLoadingLayoutProxy(true, false);
            headerLayout.setReleaseLabel("释放后推荐新内容");
            headerLayout.setRefreshingLabel("正在努力计算中...");
            headerLayout.setPullLabel("下拉推荐新内容");
        }
        // close old data source first
        if (dataSource != null) {
            // The old source stops loading and is given a null callback before the reference is
            // dropped.
            dataSource.pauseLoading();
            dataSource.addListener((NewsListCallback) null);
        }

        dataSource = null;

        // initialize params
        sourceType = dataSourceType;
        this.params = params;
        // Fields set by an earlier call are kept when params is null; with a bundle, each missing
        // string key becomes null.
        if (params != null) {
            channelId = params.getString("channelid");
            keywords = params.getString("keywords");
            wordId = params.getString("wordId");
            sourceName = params.getString("sourcename");
            channelName = params.getString("channelname");
            loadContentWhenInit = params.getBoolean("loadContentWhenInit", true);
        }
        // channelName falls back to sourcename and then to keywords, so a bundle with only
        // keywords uses the keywords as the channel name.
        if (channelName == null && sourceName != null) {
            channelName = sourceName;
        }
        if (channelName == null && keywords != null) {
            channelName = keywords;
        }
        dataSource = NewsListFactory.create(dataSourceType, params);
        // If no source exists for this type, the method returns before the adapter is updated and
        // leaves dataSource null.
        if (dataSource == null) {
            Logger2.debug(TAG, "get correct data source failed. Close News ListView.");
            return;
        }

        // The new source is also stored in AccountManager.newsListBase for use elsewhere.
        AccountManager.getInstance().newsListBase = dataSource;

        if (loadContentWhenInit) {
            dataSource.setupList(this, null);
        }

        // The loading indicator is shown only while the new source has no items.
        if (!dataSource.isEmpty()) { // status listener
            if (statusListener != null) {
                statusListener.showLoading(false);
            }
        } else {
            if (statusListener != null) {
                statusListener.showLoading(true);
            }
        }
        // Type 15 turns the header off, and nothing here turns it back on for later calls.
        if (sourceType == 15)
            showHeader = false;

        adapter.setData(dataSource, sourceType, channelId, fromSearch, showHeader);
        adapter.notifyChanged();
    }

    public void setSearchErrorListener(
            OnSearchErrorListener listener) {
        this.searchErrorListener = listener;
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    public void setStatusListener(StatusListener listener) {
        this.statusListener = listener;
    }


}
