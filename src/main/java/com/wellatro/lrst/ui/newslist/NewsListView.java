/*
 * Shows a pull-to-refresh list of news items, binds it to a data source built from a numeric
 * source type and a Bundle of parameters, opens tapped items in a detail activity, and reports
 * clicked and displayed documents to the stats trackers. setParams must be called before anything
 * else works: on its first call it builds the inner list, adapter, listeners and optional sticky
 * header, and on every call it swaps in a new data source. The data source reports back through
 * onNewsLoaded, which updates the footer, status listener, toasts, cache and empty state.
 * Attaching and detaching register with the event dispatcher and resume or pause loading. The
 * static accessors at the end expose private state and methods to other code.
 */
package com.wellatro.lrst.ui.newslist;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.LoadingLayoutProxy;
import com.handmark.pulltorefresh.library.PullToRefreshBase.AnimationStyle;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.content.NewsActivity;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;

import unnamed.AccountManager;
import unnamed.AdPopupTracker;
import unnamed.BeforeRefreshListener;
import unnamed.Channel;
import unnamed.ChannelChangedEvent;
import unnamed.ChannelNewsList;
import unnamed.ChannelSearchHintListener;
import unnamed.CommentPostedEvent;
import unnamed.DataCallback;
import unnamed.DataChangedEvent;
import unnamed.DataEvent;
import unnamed.DateDividerListener;
import unnamed.DefaultLocationListener;
import unnamed.DelayedInitTask;
import unnamed.DetailNewsList;
import unnamed.DocType;
import unnamed.EventDispatcher;
import unnamed.NewsItemClickListener;
import unnamed.ItemDisplayType;
import unnamed.ItemLongClickListener;
import unnamed.KeywordChannelNameListener;
import unnamed.ListDelayedTask;
import unnamed.ListEvent;
import unnamed.ListScrollEvent;
import unnamed.ListViewNames;
import unnamed.LocationSwitchListener;
import unnamed.Logger2;
import unnamed.NetworkUtil;
import unnamed.NewsItem;
import unnamed.NewsListAdapter;
import unnamed.NewsListBase;
import unnamed.NewsListCallback;
import unnamed.NewsListFactory;
import unnamed.NewsListItem;
import unnamed.OnSearchErrorListener;
import unnamed.PageTracker;
import unnamed.RefreshEvent;
import unnamed.RefreshListener;
import unnamed.ScrollDelayedTask;
import unnamed.ScrollDividerHelper;
import unnamed.ScrollListener;
import unnamed.SlideOutAnimationListener;
import unnamed.StatEvents;
import unnamed.StatusListener;
import unnamed.Task;
import unnamed.TaskListener;
import unnamed.ToastUtils;

/**
 * Acts as the data source's callback, so load results arrive through onNewsLoaded.
 */
public class NewsListView extends PullToRefreshListView implements
		NewsListCallback {

	private static final String TAG = NewsListView.class.getSimpleName();

	/**
	 * Guards the one-time initListView call in setParams. setInitialized can reset it to false so
	 * that the next setParams builds the list, adapter and listeners again.
	 */
	private boolean initialized = false;

	// UI Stats
	float density = 1.0f;
	int screenWidth = 480;

	// Header UI
	public View headerView = null;
	private TextView titleView = null;
	private TextView subtitleView = null;

	boolean nightMode = false;

	/**
	 * True after destroy or onDetachedFromWindow and false again after onAttachedToWindow.
	 * notifyAdapterChanged does nothing while it is true.
	 */
	public boolean detached = false;

	// read from the layout attribute; always false before API 11
	public boolean hasStickyDateHeader = false;

	public TextView footerView = null;

	private ListView listView;
	private ScrollDividerHelper scrollHelper;

	/**
	 * Integer.MIN_VALUE means the header offset and size are not known yet. measureHeader fills in
	 * the width and height once, and setHeaderOffset always applies the first offset it receives.
	 */
	int headerOffset = Integer.MIN_VALUE;
	int headerWidth = Integer.MIN_VALUE;
	int headerHeight = Integer.MIN_VALUE;

	/**
	 * Holds the title that was shown before the latest change made in setTitle.
	 */
	String lastTitle = null;

	private ChannelSearchHintListener channelSearchHintListener;

	// Data Source
	private NewsListAdapter adapter;

	String channelName = null;

	/**
	 * Added to the detail intent as the "PT" extra when it is non-empty, and passed to the
	 * push-list read report.
	 */
	String ptTag = null;
	boolean showRoleTip = false;

	private BeforeRefreshListener beforeRefreshListener;

	private StatusListener statusListener = null;

	private OnSearchErrorListener searchErrorListener;

	private DateDividerListener dateDividerListener = null;

	private KeywordChannelNameListener keywordChannelListener;

	/**
	 * Both listeners are built with this view during field initialisation, before any constructor
	 * body runs. initListView installs them on the inner list, and installs the long-click
	 * listener only when internal reporting is enabled.
	 */
	AdapterView.OnItemClickListener itemClickListener = new NewsItemClickListener(this);
	AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);

	private LocationSwitchListener locationListener;
	/**
	 * Shared by all instances. Every constructor installs it, and
	 * setOnLocationSwitchedListener(null) falls back to it, so locationListener is not null after
	 * construction.
	 */
	private static LocationSwitchListener defaultLocationListener = new DefaultLocationListener();

	TaskListener dataCallback = new DataCallback(this);

	public NewsListView(Context context) {
		super(context);
		locationListener = defaultLocationListener;
	}

	public NewsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		locationListener = defaultLocationListener;
		// Reads the boolean at index 0 of the styleable. The finally block recycles the TypedArray
		// even if the read throws.
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.wellatro_attr, 0, 0);
		try {
			// Below API 11 the sticky header stays off whatever the layout attribute says.
			if (Build.VERSION.SDK_INT >= 11) {
				hasStickyDateHeader = array.getBoolean(0, false);
			} else {
				hasStickyDateHeader = false;
			}
		} finally {
			array.recycle();
		}

	}

	public NewsListView(Context context, Mode mode) {
		super(context, mode);
		locationListener = defaultLocationListener;
	}

	public NewsListView(Context context, Mode mode, AnimationStyle animStyle) {
		super(context, mode, animStyle);
		locationListener = defaultLocationListener;
	}

	/**
	 * Matches tasks by the referent's hashCode. References whose referent has been cleared are
	 * skipped.
	 */
	public void removeLoader(Task loader) {
		for (int i = 0; i < dataRefs.size(); i++) {
			Reference<Task> ref = dataRefs.get(i);
			if (ref.get() != null && ref.get().hashCode() == loader.hashCode()) {
				dataRefs.remove(i);
			}
		}
	}

	private String sourceName = null;

	private String keywords = null;

	private String wordId = null;

	private Bundle params = null;

	private NewsListBase dataSource = null;
	/**
	 * Read from the "loadContentWhenInit" key, default true. When false, setParams skips setupList
	 * and resume performs it later. onNewsLoaded persists items only while it is true.
	 */
	private boolean loadContentWhenInit = true;

	/**
	 * Reads night mode and display metrics from the application singleton. It then wraps the inner
	 * ListView in a ScrollDividerHelper that the adapter shares, installs the adapter, click
	 * listeners, selector, and refresh and scroll listeners, and builds the sticky header only
	 * when the layout asked for it.
	 */
	private void initListView() {

		nightMode = HipuApplication.getInstance().nightMode;

		listView = getRefreshableView();
		DisplayMetrics dm = HipuApplication.getInstance().getDisplayMetrics2();
		density = dm.density;
		screenWidth = dm.widthPixels;

		scrollHelper = new ScrollDividerHelper(listView);

		adapter = new NewsListAdapter(this);
		adapter.setScrollHelper(scrollHelper);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

		if(HipuApplication.getInstance().enableInternalReport)
		{
			listView.setOnItemLongClickListener(itemLongClickListener);
		}

		if (nightMode)
			listView.setSelector(R.drawable.list_selector_night);
		else
			listView.setSelector(R.drawable.list_selector);

		initListeners();

		if (hasStickyDateHeader) {
			initHeaderView();
		}
	}

	private void initListeners() {
		if (nightMode) {
			// The pull header text is a lighter grey (172) in night mode and a darker grey (119)
			// by day.
			getLoadingLayoutProxy().setHeaderTextColor(
					Color.rgb(172, 172, 172));
		} else {
			getLoadingLayoutProxy().setHeaderTextColor(
					Color.rgb(119, 119, 119));
		}
		setOnRefreshListener(new RefreshListener(this));
		setOnScrollListener(new ScrollListener(this));
	}

	private void initHeaderView() {
		// Inflated with this view as parent but not attached, so it gets layout params without
		// becoming a list child. onMeasure, onLayout and dispatchDraw size, place and draw it by
		// hand.
		LayoutInflater inf = LayoutInflater.from(getContext());
		if (nightMode) {
			headerView = inf.inflate(R.layout.header_view_sunday_night, this,
					false);
		} else {
			headerView = inf.inflate(R.layout.header_view_sunday, this, false);
		}
		titleView = (TextView) headerView.findViewById(R.id.topictitle);
		subtitleView = (TextView) headerView.findViewById(R.id.topicsubtitle);
		// The topic image is always hidden in this header.
		headerView.findViewById(R.id.topicimage).setVisibility(View.GONE);

		// grow the header height by one pixel
		int height = headerView.getLayoutParams().height;
		headerView.getLayoutParams().height = height + 1;
	}

	private void refreshAdapterAt(int position) {
		adapter.refreshItem(position);
	}

	private boolean searchMode;

	private int sourceType = -1;

	private String channelId;

	public void setParams(int sourceType, Bundle params) {
		if (params != null) {
			// showRoleTip is read only when params is non-null; with null params it keeps its
			// previous value.
			showRoleTip = params.getBoolean("showRoleTip", false);
		}

		if (!initialized) {
			initialized = true;
			initListView();
		}
		// Source type 9 keeps the library's default labels. Every other type replaces the start
		// (top) loading layout's pull, release and refreshing labels with custom Chinese text.
		if (sourceType != 9) {
			LoadingLayoutProxy loadingLayoutProxy = (LoadingLayoutProxy) getLoadingLayoutProxy(
					true, false);
			loadingLayoutProxy.setReleaseLabel("释放后推荐新内容");
			loadingLayoutProxy.setRefreshingLabel("正在努力计算中...");
			loadingLayoutProxy.setPullLabel("下拉推荐新内容");
		}

		// The previous source is paused and its listener removed before the reference is dropped.
		if (dataSource != null) {
			dataSource.pauseLoading();
			dataSource.removeListener((NewsListCallback) null);
		}
		dataSource = null;

		this.sourceType = sourceType;
		this.params = params;

		// With null params these fields keep the values from the previous call, and the new source
		// is still built from the null Bundle.
		if (params != null) {
			channelId = params.getString("channelid");
			keywords = params.getString("keywords");
			wordId = params.getString("wordId");
			sourceName = params.getString("sourcename");
			channelName = params.getString("channelname");
			loadContentWhenInit = params.getBoolean("loadContentWhenInit", true);
		}
		// channelName falls back to sourcename, then keywords. For example, a Bundle with only
		// keywords "x" gives channelName "x", unless a channelName from an earlier call is still
		// set.
		if (channelName == null && sourceName != null) {
			channelName = sourceName;
		}
		if (channelName == null && keywords != null) {
			channelName = keywords;
		}
		// A null factory result returns early: dataSource stays null, the adapter keeps its old
		// data and no delayed init is posted.
		dataSource = NewsListFactory.create(sourceType, params);

		if (dataSource == null) {
			Logger2.error(TAG, "get correct data source failed. Close News ListView.");
			return;
		}

		// In search mode, channel and detail lists are limited to cached content.
		if (searchMode) {
			if (dataSource instanceof ChannelNewsList) {
				((ChannelNewsList) dataSource).setCacheOnly(true);
			} else if (dataSource instanceof DetailNewsList) {
				((DetailNewsList) dataSource).setCacheOnly(true);
			}
		}
		if(loadContentWhenInit){
			dataSource.setupList(this, null);
		}

		// Mirrors the new source's current loading state to the status listener, if one is set.
		if (dataSource.isLoading()) {
			if (statusListener != null)
				statusListener.setLoading(true);
		} else {
			if (statusListener != null)
				statusListener.setLoading(false);
		}

		// Once a type-15 call sets it false, shouldLoadOnInit stays false for every later call on
		// this view, because nothing shown sets it back to true.
		if (this.sourceType == 15)
			shouldLoadOnInit = false;

		adapter.setData(dataSource, this.sourceType, channelId, hasStickyDateHeader,
				shouldLoadOnInit);
		adapter.notifyDataSetChanged();
		if (footerView != null)
			footerView.setText(R.string.loading);

		// DelayedInitTask runs 4000 ms after each successful setParams.
		postDelayed(new DelayedInitTask(this), 4000);
	}

	public void onBeforeDestroy() {

	}

	/**
	 * References to loader tasks. destroy clears the listener of every task that is still
	 * reachable, and removeLoader drops entries.
	 */
	private LinkedList<Reference<Task>> dataRefs = new LinkedList<Reference<Task>>();

	/**
	 * -1 means no position has been reached yet. resetLastReached and setLastReachedPosition write
	 * it.
	 */
	private int lastReachedPosition = -1;

	private int recycledCount = -1;

	/**
	 * Document ids already counted as displayed, presized for 3000 entries. It is never cleared
	 * here, so a document counts at most once for the life of the view.
	 */
	HashSet<String> loadedDocIds = new HashSet<String>(3000);

	/**
	 * displayedNewsCount is the number of newly counted documents since the last flush.
	 * countAtAttach records that count when the view is attached.
	 */
	int displayedNewsCount = 0;
	int countAtAttach = 0;

	/**
	 * Scans adapter positions from first up to but not including last, and counts only joke,
	 * big-image, multi-image and one-image rows. For example, first=2 and last=5 checks positions
	 * 2, 3 and 4; if positions 2 and 4 hold the same document, the count rises by one.
	 */
	private void countDisplayedNews(int first, int last) {
		for (int i = first; i < last; i++) {
			NewsListItem item = (NewsListItem) adapter.getItem(i);
			if (item != null) {
				if (item.displayType == ItemDisplayType.JOKE
						|| item.displayType == ItemDisplayType.NEWS_BIG_IMAGE
						|| item.displayType == ItemDisplayType.NEWS_MULTI_IMAGE
						|| item.displayType == ItemDisplayType.NEWS_ONE_IMAGE) {
					NewsItem news = (NewsItem) item.data;
					if (loadedDocIds.add(news.docId))
						this.displayedNewsCount++;
				}
			}
		}
	}

	/**
	 * Passing -1 as the request code makes startIntent use startActivity instead of
	 * startActivityForResult.
	 */
	private void launchNewsActivity(Intent intent) {
		startIntent(intent, R.anim.activity_open_enter,
				R.anim.activity_close_exit, -1);
	}

	/**
	 * Builds a NewsActivity intent carrying the document, the list's source context and display
	 * flags, reports the click to stats, then launches the activity. isNews false sets is_joke. It
	 * also changes the local sourceType to 17, which only the click reports receive; the intent
	 * extra uses the field.
	 */
	private void openNewsItem(boolean isNews,NewsListItem item, boolean scrollToComment, boolean refineView) {
		NewsItem news = (NewsItem) item.data;
		int sourceType = this.sourceType;
		if(isNews == false)
		{
			sourceType = 17;
		}
		if (news != null) {
			Intent intent = new Intent(getContext(), NewsActivity.class);
			intent.putExtra("docid", news.docId);
			intent.putExtra("index", item.index);
			try {
				intent.putExtra("is_joke", !isNews);
				intent.putExtra("source_type", this.sourceType);
				intent.putExtra("channelid", channelId);
				intent.putExtra("keywords", keywords);
				intent.putExtra("wordId", wordId);
				intent.putExtra("sourcename", sourceName);
				intent.putExtra("params", params);
				intent.putExtra("refineView", refineView);
				intent.putExtra("has_sticky_date_header", hasStickyDateHeader);

				if (scrollToComment)
					intent.putExtra("scroll_to_comment",
							true);

				if (!TextUtils.isEmpty(ptTag)) {
					intent.putExtra("PT", ptTag);
				}

				if (!TextUtils.isEmpty(item.description))
				{
					intent.putExtra("description",item.description);
				}

				dataSource.getItems();

				if (dataSource != null)
					AccountManager.getInstance().newsListBase = dataSource;

				ListView listView = getRefreshableView();
				int firstVisable = listView.getFirstVisiblePosition();
				int lastVisable = listView.getLastVisiblePosition();
				String[] newsIds = new String[lastVisable - firstVisable + 1];
				String[] nbss = null;
				if (this.sourceType == 1) {
					nbss = new String[lastVisable - firstVisable];
				}

				// Collects the document ids of visible news rows from each child view's tag,
				// mapping adapter position i to child i - firstVisable. Rows without a news tag
				// leave a null entry. For example, first=10 and last=14 reads children 0 to 3.
				for (int i = firstVisable; i < lastVisable; i++) {
					// child views are indexed from the first visible position
					View v = listView.getChildAt(i - firstVisable);
					if (v != null && v.getTag() != null) {
						Object tag = v.getTag();
						if (tag instanceof NewsListItem) {
							NewsListItem dataItem = (NewsListItem) tag;
							if (dataItem.docType == DocType.NEWS
									|| dataItem.docType == DocType.NEWSLIST) {
								NewsItem ni = (NewsItem) dataItem.data;
								if (ni != null) {
									newsIds[i - firstVisable] = ni.docId;
									if (this.sourceType == 1)
										nbss[i - firstVisable] = ni.channelId;
								}
							}
						}
					}
				}

				String channel = null;
				if (news != null) {
					channel = news.channelId;
				}

				// The item's own channel is used only when it is non-empty and the list's
				// channelId starts with "-". For example, channelId "-7" with item channel "c1"
				// reports "c1"; channelId "c2" always reports "c2".
				if (TextUtils.isEmpty(channel) || !channelId.startsWith("-")) {
					channel = channelId;
				}

				String listViewName = ListViewNames.getViewName(this.sourceType);

				// Documents with dtype 4 or 5 are reported under the view name "topic" instead of
				// the name mapped from the source type.
				if (news.dtype == 4
						|| news.dtype == 5) {
					listViewName = "topic";
				}

				/*
				 * 推送专用列表统一上报
				 */
				if (this.sourceType == 15
						) {
					StatEvents.reportReadPushListDoc(getContext(), news.docId,
							"news", "pushNewsList", ptTag);
				} else {
					StatEvents.reportClickDoc(getContext(), news.docId,
							channel, keywords, listViewName,
							newsIds, nbss, null, news != null ? news.impId : null,sourceType);
				}
			} catch (Exception ex) {


				// If building the extras or the report throws, a minimal click report with view
				// name "newslist" is sent. Execution then continues to the launch, because the
				// catch does not return.
				StatEvents.reportClickDoc(getContext(), news.docId,
						null, null, "newslist",
						null, null, null, null,sourceType);

			}

			launchNewsActivity(intent);
		}
	}





	/**
	 * Opens the item as news with no scroll to comments.
	 */
	public void openNews(NewsListItem item, boolean refineView) {
		openNewsItem(true,item, false, refineView);
	}

	/**
	 * Opens the item with is_joke set, and can ask the detail screen to scroll to comments.
	 */
	public void openNewsWithOptions(NewsListItem item, boolean scrollToComment, boolean refineView) {
		openNewsItem(false,item, scrollToComment, refineView);
	}




	/**
	 * Works only when the view's context is an Activity; otherwise it logs an error and does
	 * nothing. The transition pair is applied right after the start call.
	 */
	public void startIntent(Intent intent, int in, int out,
			int requestResultCode) {
		Context context = getContext();
		if (!(context instanceof Activity))
			Logger2.error(TAG, "Cannot launch intent");
		else {
			Activity activity = (Activity) context;
			if (requestResultCode != -1) {
				activity.startActivityForResult(intent, requestResultCode);
			} else
				activity.startActivity(intent);
			activity.overridePendingTransition(in, out);
		}
	}

	/**
	 * Slides the row left by its full width over 300 ms. The vertical start and end are both
	 * params.height, so there is no vertical movement. The listener receives the original height
	 * and the adapter position. A null view is ignored.
	 */
	public void slideOutView(final View v, final int position) {
		if (v != null) {
			final int viewHeight = v.getHeight();
			final int width = v.getWidth();
			ViewGroup.LayoutParams params = v.getLayoutParams();
			TranslateAnimation an = new TranslateAnimation(0, -width, params.height, params.height);
			an.setDuration(300);
			an.setAnimationListener(new SlideOutAnimationListener(this, v, viewHeight,
					position));
			an.setInterpolator(new AccelerateDecelerateInterpolator());

			v.startAnimation(an);
		}
	}

	public static void refreshAdapterOf(NewsListView newsListView, int position) {
		newsListView.refreshAdapterAt(position);
	}

	/**
	 * Skipped in search mode, without a status listener, and for source types 13 and 15. When the
	 * source has items, the message depends on the case: a first item with dtype 10 gets the media
	 * description text, type 4 gets the local list text, and anything else gets the home news
	 * text, each formatted with the total. Any exception is swallowed.
	 */
	private void updateEmptyStatus() {
		if (searchMode)
			return;
		if (statusListener == null)
			return;
		if (this.sourceType == 13
				|| this.sourceType == 15)
			return;

		try {
			if (dataSource.getTotal() < 1) {
				if (!initialized) {
					if (sourceType == 4) {
						statusListener
								.showMessage(getContext().getString(R.string.no_local));
					} else if (searchMode) {
						statusListener
								.showMessage(getContext().getString(R.string.no_search));
					} else if (NetworkUtil.isNetworkAvailable())
						statusListener.showMessage(getContext().getString(
								R.string.no_items_left));
				}
			} else {
				if ((dataSource.getItems().size() > 0)
						&& (dataSource.getItems().get(0).dtype == 10)) {
					statusListener.showMessage(getContext().getString(
							R.string.no_mediadesc, dataSource.getTotal()));
				} else if (sourceType == 4) {
					statusListener.showMessage(getContext().getString(
							R.string.no_local_list, dataSource.getTotal()));
				} else {
					statusListener.showMessage(getContext().getString(R.string.home_news,
							dataSource.getTotal()));
				}
			}
		} catch (Exception e) {
		}
	}

	public void setTitle(String title, String subTitle) {

		// Only has an effect when the sticky header exists. Setting the title already shown
		// changes nothing, so lastTitle is not overwritten by a repeated title.
		if (title == null || headerView == null)
			return;

		final String currentTitle = (String) titleView.getText();
		if (title.equals(currentTitle))
			return;

		lastTitle = currentTitle;
		titleView.setText(title);
		subtitleView.setText(subTitle);
	}

	/**
	 * Always scrolls to the top, even without a source or while already refreshing. The refresh
	 * indicator appears only when fetchRange reports that it started a fetch of the first page.
	 */
	public void refreshFromTop(boolean bottomAsWell) {
		getRefreshableView().setSelection(0);
		if (dataSource == null || isRefreshing())
			return;
		if (dataSource.fetchRange(0, NewsListBase.pageSize, bottomAsWell)) {
			setRefreshing();
		}
	}

	/**
	 * Clears the listener of each task that is still reachable, so late results no longer call
	 * back into this view, then marks the view detached.
	 */
	public void destroy() {
		for (Reference<Task> ref : dataRefs) {
			Task t = ref.get();
			if (t != null)
				t.setListener((TaskListener) null);
		}
		detached = true;
		onBeforeDestroy();
	}

	/**
	 * Uses reflection to call a public no-argument showMask method on the hosting Activity. A
	 * missing method or any failure is ignored, and show=false does nothing.
	 */
	public void showMask(boolean show) {
		Context context = getContext();
		if (context instanceof Activity && show) {
			Class<? extends Context> cls = context.getClass();
			try {
				cls.getMethod("showMask").invoke(context);
			} catch (Exception e) {

			}
		}
	}

	@Override
	protected boolean isReadyForPullStart() {
		// Pull-to-refresh is disabled in search mode.
		if (searchMode) {
			return false;
		} else
			return super.isReadyForPullStart();
	}

	public void resume() {
		// Performs the setupList call that setParams skipped, only once, then refreshes the
		// adapter.
		if (!loadContentWhenInit) {

			loadContentWhenInit = true;
			if (dataSource != null) {
				dataSource.setupList(this, null);
			}
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	}

	public void resetLastReached() {
		this.lastReachedPosition = -1;
	}

	public int getLastReachedPosition() {
		return lastReachedPosition;
	}

	public int getCurrentCount() {
		if (dataSource == null || dataSource.getItems() == null)
			return 0;
		return dataSource.getItems().size();
	}

	public String getPtTag() {
		return ptTag;
	}

	@Override
	public void onNewsLoaded(int resultCode, boolean firstPage, int messageResId) {
		// Defers handling instead of running it now. On devices that are not high-end, it retries
		// every 300 ms while the view does not span the full screen width; for example, rect.left
		// -240 means the view is still partly off screen. On high-end devices it retries every 100
		// ms while listMovingStatus is 1.
		if (!HipuApplication.getInstance().isHighEndDevice()) {
			Rect rect = new Rect();
			getGlobalVisibleRect(rect);
			int sw = HipuApplication.getInstance().getDisplayMetrics2().widthPixels;
			if (rect.left != 0 || rect.right != sw) {
				postDelayed(new ScrollDelayedTask(this, resultCode, firstPage,
						messageResId), 300);
				return;
			}
		} else if (listMovingStatus == 1) {
			postDelayed(new ListDelayedTask(
					this, resultCode, firstPage, messageResId), 100);
			return;
		}
		// listMovingStatus -1 drops this result entirely: no footer, status, toast or cache
		// updates.
		if (listMovingStatus != -1) {

			// current title
			if (dataSource != null && dataSource instanceof DetailNewsList) {
				// For detail lists, the keyword, wordId and the list's header text are sent to the
				// keyword listener as one Channel.
				String keyword = keywords;
				String wordId = this.wordId;
				String channelName = ((DetailNewsList) dataSource).getHeaderText();
				if (keywordChannelListener != null) {
					Channel fc = new Channel();
					fc.word = keyword;
					fc.wordId = wordId;
					fc.name = channelName;

					keywordChannelListener.onChannelNameChanged(fc);
				}
			}

			if (dataSource != null && dataSource instanceof ChannelNewsList) {
				// For channel lists, a non-empty next cursor triggers onLocationSwitched, with the
				// previous cursor as the second argument.
				String location = ((ChannelNewsList) dataSource).getNextCursor();
				String uid = ((ChannelNewsList) dataSource).getPrevCursor();
				if (!TextUtils.isEmpty(location)) {
					locationListener.onLocationSwitched(location, uid);
				}
			}

			// The source's request id is forwarded as the search hint when it is non-empty.
			String searchHint = dataSource.getRequestId();
			if (!TextUtils.isEmpty(searchHint)
					&& channelSearchHintListener != null) {
				channelSearchHintListener.onSearchHintChanged(searchHint);
			}

			if (dataSource.getItems() != null && dataSource.getItems().size() >= 1 || footerView != null) {
			}

			if (dataSource.isEndReached()) {

				if (footerView != null)
					footerView.setText(R.string.no_more_news);
			}

			// A resultCode of 0 sends a broadcast with loading=false.
			if (resultCode == 0) {
				final Intent intent = new Intent(
						"com.wellatro.lrst.newslist_loading");
				intent.putExtra("loading", false);
				getContext().sendBroadcast(intent);
			}

			onRefreshComplete();

			if (statusListener != null) {
				statusListener.setLoading(false);
			}

			// Toasts appear only for successful, non-first pages with a positive message id other
			// than one specific excluded id. no_keyword goes to the search error listener instead
			// of a toast and marks the status empty.
			if (resultCode == 0 && firstPage == false && messageResId > 0 && messageResId != 2131296277) {
				if (messageResId == R.string.no_keyword) {
					if (searchErrorListener != null) {
						searchErrorListener.onSearchError();
						statusListener.setEmpty(true);
					}
				} else {
					ToastUtils.showToastResId(messageResId, false);
				}
			}

			// Only source type 0 saves successful results to its cache.
			if (resultCode == 0
					&& this.sourceType == 0) {
				dataSource.saveToCache();
			}

			if (resultCode == 0) {
				updateEmptyStatus();
			}

			// On the first page the list is hidden, refreshed and shown again. The sticky header
			// becomes visible only when the items list is non-empty.
			if (firstPage && adapter != null) {
				getRefreshableView().setVisibility(View.GONE);
				ListView lv = getRefreshableView();
				adapter.notifyDataSetChanged();
				getRefreshableView().setVisibility(View.VISIBLE);
				if (headerView != null && items.size() > 0) {
					headerView.setVisibility(View.VISIBLE);
				}
			}

			// On the first page the status listener's empty state follows whether the source holds
			// any items.
			if (firstPage) {
				LinkedList<NewsItem> newsItems = dataSource.getItems();
				if (statusListener != null) {

					statusListener.setLoading(false);

					if (newsItems != null && newsItems.size() >= 1) {
						statusListener.setEmpty(false);
					} else {
						statusListener.setEmpty(true);
					}

				}
			}

			if(loadContentWhenInit){
				dataSource.persistItems();
			}
		}
	}



	@Override
	protected void onReleaseToRefresh() {
		super.onReleaseToRefresh();
		// The sticky header is hidden while release-to-refresh is showing.
		if (headerView != null)
			headerView.setVisibility(View.GONE);
	}

	@Override
	protected void onReset() {
		// The sticky header is shown again when the pull state resets.
		super.onReset();
		if (headerView != null)
			headerView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onRefreshing(boolean doScroll) {
		super.onRefreshing(doScroll);
		// The sticky header is hidden while refreshing.
		if (headerView != null)
			headerView.setVisibility(View.GONE);
	}

	@TargetApi(11)
	private void setHeaderOffset(int offset) {
		if (headerOffset == Integer.MIN_VALUE
				|| (headerOffset != Integer.MIN_VALUE && headerOffset != offset)) {
			headerOffset = offset;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				headerView.setTranslationY(headerOffset);
			} else {
				MarginLayoutParams mlp = (MarginLayoutParams) headerView
						.getLayoutParams();
				mlp.topMargin = headerOffset;
				headerView.setLayoutParams(mlp);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				headerView
						.setAlpha(1 + ((float) offset / headerView.getMeasuredHeight()));
			invalidate(0, 0, headerWidth, headerHeight);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerView != null && headerView.getVisibility() != View.GONE)
			drawChild(canvas, headerView, 0);
	}

	private void measureHeader(View v) {
		// Measures the header at exactly this view's width with an unspecified height. The size is
		// cached only on the first measure.
		if (v != null) {
			measureChild(v, View.MeasureSpec.makeMeasureSpec(
					getMeasuredWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED));
			if (headerWidth == Integer.MIN_VALUE
					|| headerHeight == Integer.MIN_VALUE) {
				headerWidth = headerView.getMeasuredWidth();
				headerHeight = headerView.getMeasuredHeight();
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (headerView != null) {
			MarginLayoutParams mp = (MarginLayoutParams) headerView
					.getLayoutParams();
			// Places the header at the left edge, shifted down by its top margin, using its
			// measured size.
			int top = 0 + mp.topMargin;
			headerView.layout(0, top, headerView.getMeasuredWidth(), top
					+ headerView.getMeasuredHeight());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			measureHeader(headerView);
		}
	}

	/**
	 * Counts displayed news for the first child row's rangeStart to rangeEnd when that row is
	 * NEWS, then resets the header offset to 0.
	 */
	private void refreshStickyHeader() {
		ListView listView = getRefreshableView();
		NewsListItem curr = null;
		for (int i = 0; i < listView.getChildCount(); i++) {
			View v = listView.getChildAt(i);
			if(v != null)
			{
				Object tag = v.getTag();
				if (tag instanceof NewsListItem) {
					NewsListItem child = (NewsListItem) tag;
				}
			}
		}
		if (curr == null && items.size() > 0
				&& listView.getChildCount() > 0) // first time

		{
			View first = listView.getChildAt(0);
			if(first != null)
			{
				Object tag = first.getTag();
				if (tag instanceof NewsListItem) {
					NewsListItem dataItem = (NewsListItem) tag;
					if (dataItem.docType != DocType.NEWS)
						dataItem = null;
					else
						curr = dataItem;
				}
			}

		}
		if (curr != null) {
			countDisplayedNews(curr.rangeStart, curr.rangeEnd);
		}

		setHeaderOffset(0);
	}

	/**
	 * Checked to decide whether the sticky header may be shown.
	 */
	private ArrayList<NewsListItem> items = new ArrayList<NewsListItem>();

	public void setDateDividerChangeListener(DateDividerListener dlistener) {
		dateDividerListener = dlistener;
	}

	public void setFooterView(TextView footerView) {
		this.footerView = footerView;
	}

	/**
	 * 1 makes onNewsLoaded retry later on high-end devices, and -1 makes it drop results. Any
	 * other value, including the default 0, handles results immediately.
	 */
	private int listMovingStatus;

	public void setListViewMovingStatus(int status) {
		this.listMovingStatus = status;
	}

	public void setOnBeforeRefreshListener(BeforeRefreshListener listener) {
		this.beforeRefreshListener = listener;
	}

	public void setOnChannelSearchHintChangedListener(
			ChannelSearchHintListener mListener) {
		this.channelSearchHintListener = mListener;
	}

	public void setOnLocationSwitchedListener(
			LocationSwitchListener locationListener) {
		// Passing null restores the shared default listener.
		if (locationListener != null) {
			this.locationListener = locationListener;
		} else {
			this.locationListener = defaultLocationListener;
		}
	}

	public void setOnkeywordChannelNameListener(
			KeywordChannelNameListener mListener) {
		keywordChannelListener = mListener;
	}

	public void setPtTag(String tag) {
		this.ptTag = tag;
	}

	boolean shouldLoadOnInit = true;

	/**
	 * -1 means no pending position.
	 */
	int pendingPosition = -1;

	public void setSearchErrorListener(OnSearchErrorListener listner) {
		this.searchErrorListener = listner;
	}

	public void setSearchMode(boolean inSearch) {
		searchMode = inSearch;
	}

	public void setStatusListener(StatusListener statusListener) {
		this.statusListener = statusListener;
	}

	/**
	 * Reports the count to PageTracker and resets it to zero. Nothing is sent when the count is
	 * zero.
	 */
	private void flushDisplayedCount() {
		if (displayedNewsCount > 0) {
			Logger2.debug(TAG, "**** listDispNewsCnt = " + displayedNewsCount);
			PageTracker.trackEvent(getContext(), "listDispNewsCnt", null, displayedNewsCount);
			displayedNewsCount = 0;
		}
	}

	public boolean isLoadingContent() {
		return loadContentWhenInit;
	}

	/** Set by a card that starts another screen (e.g. the share picker) from this list. */
	boolean openingActivity = false;

	public void setOpeningActivity(boolean opening) {
		this.openingActivity = opening;
	}

	public void notifyAdapterChanged() {
		// Skipped while detached, or before initListView has created the adapter.
		if (!detached && adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public void onDetachedFromWindow() {
		EventDispatcher.getInstance().unregister(this);
		onBeforeDestroy();
		detached = true;
		if (dataSource != null) {
			dataSource.pauseLoading();

		}
		super.onDetachedFromWindow();
		int delta = displayedNewsCount - countAtAttach;
		if (delta > 0)
			PageTracker.trackEvent(getContext(), "listDispNewsCnt", null, delta);
		flushDisplayedCount();
	}


	/**
	 * A scroll event for this view's channel refreshes the adapter and jumps to the event's
	 * position. A channel change to any other channel also refreshes the adapter.
	 */
	public void onEventMainThread(ListEvent event) {
		if (event instanceof ListScrollEvent) {
			if (channelId != null
					&& TextUtils.equals(event.getChannelId(), channelId)) {
				notifyAdapterChanged();
				listView.setSelection(((ListScrollEvent) event).getPosition());
			}
		} else if (event instanceof ChannelChangedEvent) {
			if (!TextUtils
					.equals(((ChannelChangedEvent) event).getChannelId(), channelId)) {
				notifyAdapterChanged();
			}
		}
	}


	public void onEventMainThread(DataEvent event) {
		if (event instanceof DataChangedEvent) {
			DataChangedEvent dc = (DataChangedEvent) event;
			// A data change updates the document only within the visible positions. Refresh and
			// comment events pass 0 and -1 as the range instead.
			if (this.adapter != null && (this.adapter.updateDoc(event.getDocId(), listView.getFirstVisiblePosition(), listView.getLastVisiblePosition()))) {
				notifyAdapterChanged();
			}
		} else if (event instanceof RefreshEvent) {
			if (this.adapter != null
					&& (this.adapter.updateDoc(event.getDocId(), 0, -1))) {
				notifyAdapterChanged();
			}
		} else if (event instanceof CommentPostedEvent) {
			if (this.adapter != null
					&& (this.adapter.updateDoc(event.getDocId(), 0, -1))) {
				notifyAdapterChanged();
			}
		}
	}



	@Override
	public void onAttachedToWindow() {
		// Resumes the source's loading, records the displayed count for the detach delta, and
		// registers for events.
		super.onAttachedToWindow();
		detached = false;

		if (dataSource != null) {
			dataSource.resumeLoading();
		}

		countAtAttach = this.displayedNewsCount;
		EventDispatcher.getInstance().register(this);
	}

	/**
	 * Static accessors that let other code read and set this view's private state.
	 */
	public static ListView getListView(NewsListView newsListView) {
		return newsListView.listView;
	}

	public static boolean setInitialized(NewsListView newsListView,
			boolean b) {
		newsListView.initialized = b;
		return b;
	}

	public static NewsListBase getDataSource(NewsListView newsListView) {
		return newsListView.dataSource;
	}

	public static StatusListener getStatusListener(NewsListView newsListView) {
		return newsListView.statusListener;
	}

	public static NewsListAdapter getAdapter(NewsListView newsListView) {
		return newsListView.adapter;
	}

	public static BeforeRefreshListener getBeforeRefreshListener(NewsListView newsListView) {
		return newsListView.beforeRefreshListener;
	}

	public static int readLastReachedPosition(NewsListView newsListView) {
		return newsListView.lastReachedPosition;
	}

	public static int setLastReachedPosition(NewsListView newsListView,int lastReachedPosition) {
		newsListView.lastReachedPosition = lastReachedPosition;
		return lastReachedPosition;
	}

	public static ScrollDividerHelper getScrollHelper(NewsListView newsListView) {
		return newsListView.scrollHelper;
	}

	/**
	 * Calls clearPopupTracker, which clears the shared AdPopupTracker state.
	 */
	public static void clearImageCacheOf(NewsListView newsListView) {
		newsListView.clearPopupTracker();
	}

	public static void updateHeader(NewsListView newsListView) {
		newsListView.refreshStickyHeader();
	}

	public static void countDisplayedNewsOf(NewsListView newsListView, int first,
			int last) {
		newsListView.countDisplayedNews(first, last);
	}

	public static void launchNewsActivityOf(NewsListView newsListView, Intent intent) {
		newsListView.launchNewsActivity(intent);
	}

	/**
	 * Sends and resets the displayed-news count now, without waiting for detach.
	 */
	public static void reportDisplayed(NewsListView newsListView) {
		newsListView.flushDisplayedCount();
	}

	private void clearPopupTracker() {

		AdPopupTracker.clear();
	}
}
