/*
 * Displays one news or joke document in a swipeable view switcher and lets the reader step forward
 * through the list it was opened from. Each way in (launcher intent, browser link, push
 * notification, restored state or new intent) sets docId, sourceType and related fields.
 * loadCurrentNews then fills the shared news object from the list, from in-memory caches or as a
 * fresh item, and hands it to the current content view. Missing bodies are fetched with
 * DocContentRequest, whose replies return through dataListener into onNewsLoaded; that method
 * merges content into news or into list items and then prefetches the next documents. Like,
 * comment, font and night-mode actions update news and the header views, and reading time gathered
 * between resume, pause, swipe and back is sent as click events.
 */
package com.wellatro.lrst.ui.content;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.iresearch.mapptracker.IRMonitor;

import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.HipuService;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.comment.HipuBasedCommentActivity;
import com.wellatro.lrst.ui.navibar.NavibarHomeActivity;
import com.wellatro.lrst.ui.widgets.NewsContentRecyclerView;
import com.wellatro.lrst.widget.WidgetContentProvide;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Comment;
import unnamed.AccountManager;
import unnamed.Account;
import unnamed.NewsListItem;
import unnamed.NewsItem;
import unnamed.DocType;
import unnamed.PendingDownload;
import unnamed.DocDatabase;
import unnamed.AdUploader;
import unnamed.CacheCleaner;
import unnamed.ListScrollEvent;
import unnamed.RefreshEvent;
import unnamed.DataChangedEvent;
import unnamed.ImageRequestManager;
import unnamed.StatEvents;
import unnamed.Task;
import unnamed.TaskListener;
import unnamed.CommentType;
import unnamed.RecreateHandler;
import unnamed.NewsEventListener;
import unnamed.PopupDismissListener;
import unnamed.NewsPagerAdapter;
import unnamed.NewsViewFactory;
import unnamed.NewsTabListener;
import unnamed.RemoveViewClickListener;
import unnamed.SearchBarController;
import unnamed.FontSizeReceiver;
import unnamed.SwipeListener;
import unnamed.NewsListConverter;
import unnamed.NewsListBase;
import unnamed.NewsListCallback;
import unnamed.ReplyTextFormatter;
import unnamed.ToastUtils;
import unnamed.Logger2;
import unnamed.NetworkUtil;
import unnamed.Settings2;
import unnamed.FileStorage;
import unnamed.EventDispatcher;
import unnamed.DeviceFeatures;
import unnamed.ImageFormat;
import unnamed.NewsDislikeRequest;
import unnamed.DocContentRequest;
import unnamed.NewsLikeRequest;
import unnamed.UrlLikeRequest;
import unnamed.RealTimeLogRequest;
import unnamed.ClearUnreadRequest;

/**
 * Implements SwipeListener so the view switcher reports left and right swipes here, and
 * NewsListCallback so the shared list source can report newly loaded pages through
 * onNewsLoaded(int, boolean, int).
 */
public class NewsActivity extends HipuBasedCommentActivity implements SwipeListener, NewsListCallback {

    /**
     * Keys for the saved-instance bundle. The first several also serve as intent extra names in
     * onCreate. onNewIntent and the night-mode restart in onActivityResult use the same values as
     * literal strings, so a renamed key must be changed in those places too.
     */
    private static final String KEY_DOC_ID = "docid";
    private static final String KEY_NEWS = "news";
    private static final String KEY_CHANNEL_ID = "channelid";
    private static final String KEY_KEYWORDS = "keywords";
    private static final String KEY_SOURCE_NAME = "sourcename";
    private static final String KEY_SOURCE_TYPE = "source_type";
    private static final String KEY_INDEX = "index";
    private static final String KEY_PARAMS = "params";
    private static final String KEY_HAS_STICKY_HEADER = "has_sticky_date_header";

    View footerView;

    /**
     * Channel of the current article, passed to setNewsData and to every logged event. For
     * sourceType 1, loadCurrentNews replaces it with the item's own channelId.
     */
    public String channelId;
    String keywords;
    String sourceName;
    /**
     * Holds the content views. getCurrentView is always cast to NewsContentRecyclerView, and
     * showNext brings in the next article on a left swipe.
     */
    public SwipableViewSwitcher viewSwitcher;
    private ProgressBar progressBar;
    private View headerView;

    /**
     * List source handed over through AccountManager in onCreate. It stays null when the page was
     * opened without a list, and onCreate then sets fromPush.
     */
    NewsListBase dataSource;
    /**
     * Documents whose content a prefetch request has asked for but that have not been answered
     * yet. collectPrefetchIds skips them, and removeNewsByIds drops them once a reply with API
     * code 0 names them.
     */
    LinkedList<NewsItem> pendingNews;
    /**
     * The view currently on screen. It is reassigned from viewSwitcher in loadCurrentNews and
     * filled lazily in onNewsLoaded and handlePushNewsPrefetch when still null.
     */
    public NewsContentRecyclerView contentView;

    /**
     * Night mode the current layout was built with. onResume compares it with the application
     * setting and schedules the recreate message when they differ.
     */
    public boolean nightMode4;
    private PopupWindow shareWindow;
    private PopupWindow tipPopup;

    public String swipeStatus;
    public String pendingTitle;

    String title;
    boolean showFlag;
    /**
     * Gate checked by collectPrefetchIds; onSwipeLeft sets it back to true for each new article.
     */
    boolean prefetchEnabled;
    /**
     * Position of the current article in newsItems. nextNewsItem advances it before checking
     * bounds, so it can end up equal to newsItems.size().
     */
    int index;
    /**
     * How the page was opened, -1 by default. onCreate sets 11 for a browser link, 10 and 16
     * choose the two push paths, and 19 starts from a bare item. Other values change which fields
     * loadCurrentNews copies and which events are logged.
     */
    int sourceType;
    int mediaType;
    /**
     * When true the swipe overlay tip is not shown. onCreate copies the application flag, and
     * showSwipeTip sets it once it has shown the tip.
     */
    boolean swipeTipShown;
    /**
     * Milliseconds spent reading the current article. onPause adds the span since lastResumeTime.
     * onSwipeLeft and onBackPressed add the open span, send the total and (on swipe) reset it to
     * 0. Example: resumed at 1000, paused at 6000, resumed at 9000, back at 12000 gives 5000 +
     * 3000 = 8000.
     */
    long readDuration;
    long lastResumeTime;
    boolean refineView;
    boolean hasStickyDateHeader;
    /**
     * Text of assets/main.html, read once by loadMainHtml and passed into every setNewsData call.
     */
    String htmlTemplate;
    String pushType;
    String description;
    /**
     * Registered in onCreate and unregistered in onDestroy; unregisterFontReceiver nulls it so a
     * second unregister is skipped.
     */
    BroadcastReceiver fontSizeReceiver;

    /**
     * Channel of the list the user came from. onBackPressed posts the final index under this id so
     * the list can follow the swipes; channelId is used when it is null.
     */
    private String originChannelId;
    /**
     * Set by the first successful swipe. Only then does onBackPressed post a ListScrollEvent.
     */
    private boolean hasSwiped;
    private boolean scrollToComment;
    /**
     * True when the window requested FEATURE_ACTION_BAR. updateLikeIcon does nothing in that case.
     */
    private boolean useActionBar;
    /**
     * Search bar controller. Every article shown is passed to setSource, and its url to setUrl
     * when present.
     */
    private SearchBarController presenter;

    /**
     * Set when the options dialog reports a night-mode change on API above 10. It makes onResume
     * schedule the recreate message even if the two mode flags agree.
     */
    private boolean nightModeChanged;
    /**
     * Flattened list built by NewsListConverter; index addresses it. It becomes an empty list when
     * the list callback reports that not all items are local.
     */
    private ArrayList<NewsListItem> newsItems;
    /**
     * News by default, Joke when the intent carries is_joke. Jokes skip the content request and
     * are shown with setJokeData.
     */
    private CommentType contentType;
    /**
     * When true, the dtype of a loaded or cached document overrides news.dtype. It is set when no
     * list source exists, for sourceType 5 and for browser links in onNewIntent, and cleared after
     * the direct push path.
     */
    private boolean fromPush;

    public NewsActivity() {
        super("uiNewsContentView");
        title = null;
        showFlag = false;
        prefetchEnabled = true;
        index = 0;
        sourceType = -1;
        mediaType = 0;
        viewSwitcher = null;
        dataSource = null;
        pendingNews = new LinkedList<NewsItem>();
        contentView = null;
        swipeTipShown = true;
        nightMode4 = false;
        readDuration = 0;
        lastResumeTime = 0;
        refineView = false;
        hasStickyDateHeader = false;
        htmlTemplate = null;
        pushType = null;
        description = null;
        originChannelId = null;
        hasSwiped = false;
        overlayView = null;
        commentOverlay = null;
        windowManager = null;
        menuPopup = null;
        anchorView = null;
        swipeStatus = "yes";
        pendingTitle = null;
        fontSizeReceiver = null;
        useActionBar = false;
        nightModeChanged = false;
        newsItems = new ArrayList<NewsListItem>();
        contentType = CommentType.News;
        fromPush = false;
        menuShowing = false;
        isSwiping = false;
    }

    /**
     * Receives message 1000 that onResume posts 100 ms later after a night-mode change.
     */
    Handler handler = new RecreateHandler(this);
    /**
     * Channel passed to markVisited: "-999" for sourceType 1, "-998" for sourceType 4, otherwise
     * channelId.
     */
    String sourceChannelId;

    TextView countView;
    ImageView likeIcon;
    /**
     * Extra bundle from the intent, kept only so it survives onSaveInstanceState.
     */
    Bundle params;

    /**
     * Static accessors like this one let helper classes that are handed the activity read its
     * private fields.
     */
    public static SearchBarController getPresenter(NewsActivity newsActivity) {
        return newsActivity.presenter;
    }

    /**
     * Cleared at the start of each left swipe.
     */
    private boolean isSwiping;
    boolean commentsShown;
    /**
     * Shown when the options dialog opens and hidden again in onResume.
     */
    View loadingView;

    /**
     * Nulling the field makes repeated calls harmless; calling unregisterReceiver on a receiver
     * that is not registered throws IllegalArgumentException.
     */
    private void unregisterFontReceiver() {
        if (fontSizeReceiver != null) {
            unregisterReceiver(fontSizeReceiver);
            fontSizeReceiver = null;
        }
    }

    /**
     * Picks one of four drawables from the liked flag and the application night mode. Nothing
     * changes on action-bar layouts or when the passed view is null.
     */
    private void updateLikeIcon(ImageView likeIcon2, boolean flag) {
        if (likeIcon2 == null || useActionBar) {
            return;
        }
        if (flag) {
            if (app.nightMode) {
                likeIcon.setImageResource(2130838045);
            } else {
                likeIcon.setImageResource(2130838044);
            }
        } else {
            if (app.nightMode) {
                likeIcon.setImageResource(2130838051);
            } else {
                likeIcon.setImageResource(2130838050);
            }
        }
    }

    /**
     * Cancels the service's current background download only when it targets the same docId this
     * page is about to show. An empty docId leaves the service untouched.
     */
    private void stopPendingDownload() {
        if (!TextUtils.isEmpty(docId)) {
            PendingDownload task = HipuService.getCurrentTask();
            if (task != null && docId.equals(task.docId)) {
                HipuService.cancelCurrentTask();
            }
        }
    }

    /**
     * Entry point for the shared listener: routes a finished like request to onLikeUpdated.
     */
    public static void dispatchResponse(NewsActivity newsActivity, Task response) {
        newsActivity.onLikeUpdated(response);
    }

    public static void dispatchNewsLoad(NewsActivity newsActivity, DocContentRequest response) {
        newsActivity.onNewsLoaded(response);
    }

    /**
     * Handles every DocContentRequest reply: the current article, prefetched list items and push
     * or browser loads. On transport failure it may show a toast and stop web playback. With API
     * code 0 it merges each returned document into news or into the matching list item. It ends by
     * prefetching the next documents, except when the reply has no document list.
     */
    private void onNewsLoaded(DocContentRequest response) {
        int i = 0;
        // A reply can arrive before any view was bound, so the current switcher view is taken here
        // to give the merge below a target.
        if (contentView == null) {
            contentView = (NewsContentRecyclerView) viewSwitcher.getCurrentView();
            this.setCommentView(contentView);
        }
        if (!response.getResult().isSuccess()) {
            int errorCode = response.getResult().getCode();
            // Error codes 4 and 3 raise a toast only when the first requested id is the article on
            // screen, so failures of background prefetches stay silent.
            if (errorCode == 4 || errorCode == 3) {
                String[] docIds = response.getDocIds();
                if (docIds != null && docIds.length > 0 && docIds[0].equalsIgnoreCase(this.docId)) {
                    ToastUtils.showErrorToast(errorCode);
                }
            }
            String[] docIds = response.getDocIds();
            if (docIds != null) {
                for (i = 0; i < docIds.length; ++i) {
                    if (docIds[i] != null && docIds[i].equals(this.docId)) {
                        if (contentView != null) {
                            contentView.stopWebViewPlayback();
                        }
                        break;
                    }
                }
            }
        }

        // remove news items in pending list
        if (response.getApiResult().getCode() == 0) {
            // Answered ids leave pendingNews, so collectPrefetchIds no longer treats them as in
            // flight.
            removeNewsByIds(response.getDocIds());

            LinkedList<NewsItem> docs = response.getDocuments();
            if (docs == null) {
                return;
            }
            // Each returned document is either the article on screen, which is merged into news,
            // or a list entry, which gets its fields copied into the matching dataSource item.
            for (i = 0; i < docs.size(); i++) {
                NewsItem doc = docs.get(i);
                if (doc.docId.equals(this.docId)) {
                    // With no title yet, the whole returned document replaces news;
                    // handlePushNewsPrefetch and loadSingleNews set news to null to reach this
                    // branch. Otherwise only content fields are copied, and title, summary and a
                    // non-negative commentCount already known are kept.
                    if (news == null || TextUtils.isEmpty(news.title)) {
                        news = doc;
                        news.contentLoaded = true;

                        updateCountView();
                    } else {
                        if (news.docId == null)
                            news.docId = doc.docId;
                        if (this.fromPush) {
                            news.dtype = doc.dtype;
                        }
                        news.contentLoaded = true;
                        news.content = doc.content;
                        news.imageUrls = doc.imageUrls;
                        if (news.commentCount < 0) {
                            news.commentCount = doc.commentCount;
                        }
                        news.source = doc.source;
                        if (TextUtils.isEmpty(news.title)) {
                            news.title = doc.title;
                        }
                        news.docType = doc.docType;
                        // Yes/no questions and tests that still have dtype 0 are switched to dtype
                        // 2 with a url built from docId; a non-empty url in the reply then
                        // overrides it at the end of this branch.
                        if (news.docType == DocType.YES_NO_QUESTION || news.docType == DocType.TESTING) {
                            if (news.dtype == 0) {
                                news.dtype = 2;
                                news.url = "http://news-site.example/n/" + this.docId + "/?s=android";
                            }
                        }
                        updateCountView();
                        if (TextUtils.isEmpty(news.summary)) {
                            news.summary = doc.summary;
                        }
                        if (!TextUtils.isEmpty(doc.url))
                            news.url = doc.url;
                    }
                    // Push and browser sources (10, 11) run the full loadCurrentNews again, which
                    // rebinds the view, refreshes counts and prefetches because content is now
                    // present. Other sources just pass the merged document to the existing view
                    // with the sixth argument true.
                    if (sourceType == 10 || sourceType == 11) {
                        loadCurrentNews();
                    } else {
                        this.contentView.setNewsData(this.htmlTemplate, this.news, this.channelId, this.keywords, this, true, this.refineView);
                        presenter.setSource(this.news);
                    }
                    if (news != null && !TextUtils.isEmpty(this.news.url))
                        presenter.setUrl(this.news.url);
                    if (news != null && news.docType != DocType.UNKNOWN) {
                        AdUploader.recordView(this.news);
                    }
                } else {
                    // Only the first list item with the same docId is updated; an empty item list
                    // skips to the next returned document.
                    if (dataSource != null) {
                        List items = dataSource.getItems();
                        if (items == null) {
                            continue;
                        }
                        for (Object item : items) {
                            NewsItem newsItem = (NewsItem) item;
                            if (newsItem.docId.equals(doc.docId)) {
                                newsItem.content = doc.content;
                                newsItem.imageUrls = doc.imageUrls;
                                newsItem.source = doc.source;
                                newsItem.contentLoaded = true;
                                if (!TextUtils.isEmpty(doc.url))
                                    newsItem.url = doc.url;
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            // news load failed
            String[] docIds = response.getDocIds();
            if (docIds != null) {
                for (i = 0; i < docIds.length; ++i) {
                    if (docIds[i] != null && docIds[i].equals(this.docId)) {
                        if (contentView != null) {
                            contentView.stopWebViewPlayback();
                        }
                        break;
                    }
                }
            }
        }

        // Reached after failures as well as successes, so each reply can trigger the next prefetch
        // round.
        prefetchNearbyNews();
    }

    /**
     * For each non-null id, removes the first pending document with that docId. The break matters:
     * removing from a LinkedList and then continuing the for-each loop would throw
     * ConcurrentModificationException.
     */
    private void removeNewsByIds(String[] docIds) {
        if (docIds != null) {

            for (String docId : docIds) {
                if (docId == null) {
                    continue;
                }

                for (NewsItem doc : pendingNews) {
                    if (doc.docId.equals(docId)) {
                        pendingNews.remove(doc);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Looks up the row for docId in the widget content provider, reads the JSON kept in its "more"
     * column and parses it into a NewsItem. Returns null when there is no row or the JSON does not
     * parse.
     */
    private NewsItem loadNewsFromProvider(String docId) {
        NewsItem result = null;
        ContentResolver resolver = getContentResolver();
        String selectStr = "docId = ?";
        String[] selectArgs = new String[]{String.valueOf(docId)};
        Cursor dbCursor = resolver.query(WidgetContentProvide.CONTENT_URI, null, selectStr, selectArgs, null);

        if (dbCursor.getCount() != 0) {
            dbCursor.moveToFirst();
            String json = dbCursor.getString(dbCursor.getColumnIndex("more"));
            dbCursor.close();
            try {
                JSONObject item = new JSONObject(json);
                result = NewsItem.parse(item);
            } catch (JSONException e) {
            }
        }

        return result;
    }

    public static CommentType getContentType(NewsActivity newsActivity) {
        return newsActivity.contentType;
    }

    public static void dispatchFavoriteResponse(NewsActivity newsActivity, Task response) {
        newsActivity.onFavoriteUpdated(response);
    }

    public static ProgressBar getProgressBar(NewsActivity newsActivity) {
        return newsActivity.progressBar;
    }

    /**
     * On success, the server's like count replaces news.likeCount when the reply concerns the
     * article on screen; otherwise it goes to dataSource.updateItemStatus. Failures leave the
     * count that onLikeClicked already changed locally.
     */
    private void onLikeUpdated(Task response) {
        NewsLikeRequest request = ((NewsLikeRequest) response);
        String docId = request.getDocId();
        if (!response.getResult().isSuccess() || !request.getApiResult().isSuccess()) {
            // update failed
        } else {
            if (news != null && TextUtils.equals(news.docId, docId)) {
                news.likeCount = request.getLikes();
            } else {
                if (dataSource != null)
                    dataSource.updateItemStatus(docId, request.getLikes(), true);
            }
        }
    }

    /**
     * On success, clears the liked flag of the article on screen when the reply concerns it.
     */
    private void onFavoriteUpdated(Task response) {
        NewsDislikeRequest request = ((NewsDislikeRequest) response);
        String docId = request.getDocId();
        if (!response.getResult().isSuccess() || !request.getApiResult().isSuccess()) {
            // update failed
        } else {
            if (news != null && TextUtils.equals(news.docId, docId)) {
                news.liked = false;
            } else {
                if (dataSource != null) {
                }
            }
        }
    }

    /**
     * Only when the layout has both the nav and channelTab views and the window has an action bar:
     * hides the in-layout navigator and adds four icon tabs that share one NewsTabListener, moved
     * to the bottom by DeviceFeatures. Without an action bar only a debug line is logged.
     */
    @TargetApi(14)
    private void setupActionBarTabs() {
        View navigator = findViewById(R.id.nav);
        View channelTab = findViewById(R.id.channelTab);
        if (navigator == null || channelTab == null) {
            return;
        }
        ActionBar bar = getActionBar();
        if (bar == null) {
            Logger2.debug("NewsActivity", "Smartbar not found.");
        } else {
            navigator.setVisibility(View.GONE);
            channelTab.setPadding(0, 0, 0, 0);
            bar.setDisplayShowTitleEnabled(false);
            bar.setDisplayShowHomeEnabled(false);
            NewsTabListener listener = new NewsTabListener(this);
            bar.addTab(bar.newTab().setIcon(2130837536).setTabListener(listener));
            bar.addTab(bar.newTab().setIcon(2130837531)
                .setTabListener(listener));
            bar.addTab(bar.newTab().setIcon(2130837571)
                .setTabListener(listener));
            bar.addTab(bar.newTab().setIcon(2130837557)
                .setTabListener(listener));
            bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            DeviceFeatures.setTabsAtBottom(bar, true);
        }
    }

    /**
     * Resolves news for docId, fills missing fields from the in-memory cache, binds the current
     * switcher view and shows the document. It then requests the body or prefetches neighbours,
     * and records the visit. Nothing happens when docId is null. It expects countView, presenter
     * and viewSwitcher to be set up by onCreate.
     */
    private void loadCurrentNews() {
        if (docId != null) {
            // Sources 6 and 18 start a fresh item carrying mediaType as dtype, and source 5 a
            // fresh item with only docId. Other sources reuse news if already set, else the list
            // entry at index; any failed lookup (index out of range, data that is not a NewsItem)
            // falls through to a fresh item below.
            if (sourceType == 6 || sourceType == 18) {
                news = new NewsItem();
                news.docId = docId;
                news.dtype = mediaType;
            } else {
                if (sourceType == 5) {
                    news = new NewsItem();
                    news.docId = docId;
                } else {
                    if (newsItems != null && news == null) {
                        try {
                            news = (NewsItem) newsItems.get(index).data;
                        } catch (Exception ex) {
                        }
                    }

                    // Source -1 always starts fresh, even after taking the list entry.
                    if (sourceType == -1) {
                        news = new NewsItem();
                        news.docId = docId;
                    }
                }
            }

            if (news == null) {
                news = new NewsItem();
                news.docId = docId;
            }
            if (sourceType == 1) {
                if (news != null && news.channelId != null) {
                    channelId = news.channelId;
                }
            }

            // The cached document's content field holds the full document as JSON. Parsing it
            // supplies image and source, fills url, title and summary only when empty, and copies
            // counts and liked only for sources -1 and 6.
            if (TextUtils.isEmpty(news.content)) {
                // try to get doc from memory
                NewsItem doc = AdUploader.getCachedDoc(docId);
                if (news != null && doc != null) {
                    news.content = doc.content;
                    news.contentMeta = doc.contentMeta;
                    if (!TextUtils.isEmpty(doc.content)) {
                        try {
                            String json = doc.content;
                            doc = NewsItem.parse(new JSONObject(json));

                            if (fromPush)
                                news.dtype = doc.dtype;
                            news.image = doc.image;
                            news.source = doc.source;
                            if (TextUtils.isEmpty(news.url))
                                news.url = doc.url;
                            if (TextUtils.isEmpty(news.title))
                                news.title = doc.title;
                            if (sourceType == -1 || sourceType == 6) {
                                news.upCount = doc.upCount;
                                news.downCount = doc.downCount;
                                news.likeCount = doc.likeCount;
                                news.liked = doc.liked;
                                news.commentCount = doc.commentCount;
                            }
                            if (TextUtils.isEmpty(news.summary))
                                news.summary = doc.summary;
                            if (news.commentCount < 0)
                                news.commentCount = doc.commentCount;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // showFlag follows news only when a cached document was found.
                    showFlag = news.showFlag;
                }
            }

            updateCountView();

            // After showNext in onSwipeLeft, this binds the newly shown view, so later calls
            // target the right page.
            this.contentView = (NewsContentRecyclerView) viewSwitcher.getCurrentView();
            this.setCommentView(contentView);
            // News with no body requests it, and its reply prefetches later in onNewsLoaded. Jokes
            // and articles that already have content prefetch the neighbours right away.
            if (TextUtils.isEmpty(news.content) && contentType != CommentType.Joke) {
                // try to get doc content to read
                requestDocContent();
            } else {
                prefetchNearbyNews();
            }

            if (contentType == CommentType.News) {
                this.contentView.setNewsData(htmlTemplate, news, channelId, keywords, NewsActivity.this, false,
                    refineView);
                presenter.setSource(news);
                if (news != null && !TextUtils.isEmpty(news.url))
                    presenter.setUrl(news.url);
                // The cover image is fetched only for news, not for jokes.
                prefetchCoverImage();
            } else {
                this.contentView.setJokeData(news, channelId);
            }

            AccountManager.getInstance().markVisited(docId, this.sourceChannelId);

            if (news != null && news.docType != DocType.UNKNOWN) {
                AdUploader.recordView(news);
            }
        }
    }

    private void dismissShareWindow() {
        if (shareWindow != null) {
            shareWindow.dismiss();
            shareWindow = null;
        }
    }

    /**
     * Returns the next list entry that is NEWS, NEWSLIST or JOKE with NewsItem data, recursing
     * past other entries, and returns null at the end or on a null entry. index moves even when
     * null is returned. Example: index 2 with entry 3 an ad and entry 4 news gives entry 4 with
     * index 4; with five entries and none after, index ends at 5.
     */
    private NewsItem nextNewsItem() {
        ++index;
        if (index >= newsItems.size()) {
            return null;
        }

        NewsListItem item = newsItems.get(index);
        if (item == null) {
            return null;
        } else {
            if (item.docType == DocType.NEWS || item.docType == DocType.NEWSLIST || item.docType == DocType.JOKE) {
                if (item.data instanceof NewsItem) {
                    return (NewsItem) item.data;
                }
            }

            if (item == null) {
                return null;
            } else {
                return nextNewsItem();
            }
        }
    }

    /**
     * Push path for sourceType 10. The article renders at once only when both the push copy and
     * its cached body exist; the push copy is then dropped. Otherwise a placeholder with just
     * docId is shown, news is set to null and a content request follows, so onNewsLoaded adopts
     * the reply whole. Both cases send the clear-unread request, the read statistic and the
     * real-time push click log.
     */
    private void handlePushNewsPrefetch() {
        Logger2.debug("NewsActivity", "handlePushNews");
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        boolean found = false;
        if (contentView == null) {
            this.contentView = (NewsContentRecyclerView) viewSwitcher.getCurrentView();
            this.setCommentView(contentView);
        }

        news = AdUploader.getPushDoc(docId);
        if (news != null) {
            Logger2.debug("NewsActivity", "push news read news content");
            found = true;
            NewsItem doc2 = AdUploader.getCachedDoc(docId);
            if (doc2 != null) {
                news.content = doc2.content;
                news.contentMeta = doc2.contentMeta;
            } else {
                found = false;
            }
        }
        // clear unread
        new ClearUnreadRequest(null).execute();
        StatEvents.reportReadPushContent(this, docId, "news", actionSource, pushType);
        RealTimeLogRequest request = new RealTimeLogRequest(null);
        request.addClickPushDocEvent(docId, null, "newsContentView", pushType);
        request.execute();

        if (found) {
            Logger2.debug("NewsActivity", "going to call set news data");
            this.contentView.setNewsData(htmlTemplate, news, channelId, null, NewsActivity.this, false,
                refineView);
            presenter.setSource(news);
            AdUploader.removePushDoc(docId);
        } else {
            news = new NewsItem();
            news.docId = docId;
            Logger2.debug("NewsActivity", "push news not prefetched");
            if (contentView != null) {
                this.contentView.setNewsData(htmlTemplate, news, channelId, null, NewsActivity.this, false,
                    refineView);
                presenter.setSource(news);
            }
            Logger2.debug("NewsActivity", "going to prefetch push news");

            news = null;
            DocContentRequest docContentReq = new DocContentRequest(dataListener);
            docContentReq.setParams(new String[]{docId}, true, true);
            addListener(docContentReq);
            docContentReq.execute();
        }
    }

    /**
     * Push path for sourceType 16. No content is fetched: the item gets the intent title, dtype 2
     * and a url built from docId, and is handed to the view only if one is already bound. The same
     * clear-unread request and push logs are sent as in the other push path.
     */
    private void handlePushNewsDirect() {
        Logger2.debug("NewsActivity", "handlePushNews");
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // clear unread
        new ClearUnreadRequest(null).execute();
        StatEvents.reportReadPushContent(this, docId, "url", actionSource, pushType);
        RealTimeLogRequest request = new RealTimeLogRequest(null);
        request.addClickPushDocEvent(docId, null, "newsContentView", pushType);
        request.execute();

        news = new NewsItem();
        news.docId = docId;
        news.title = title;
        news.dtype = 2;
        news.url = "http://news-site.example/n/" + docId + "/?=android";
        Logger2.debug("NewsActivity", "push news not prefetched");
        if (contentView != null) {
            this.contentView.setNewsData(htmlTemplate, news, channelId, null, NewsActivity.this, false,
                refineView);
            presenter.setSource(news);
        }
        Logger2.debug("NewsActivity", "going to prefetch push news");

    }

    /**
     * Used for browser links. news is set to null so the reply fills it completely through the
     * first branch in onNewsLoaded.
     */
    private void loadSingleNews() {
        news = null;
        DocContentRequest docContentReq = new DocContentRequest(dataListener);
        docContentReq.setParams(new String[]{docId}, true, true);
        addListener(docContentReq);
        docContentReq.execute();
    }

    /**
     * Sends one batched request for the ids from collectPrefetchIds; sourceType 6 passes false as
     * the third argument. Nothing is sent when there is nothing to fetch.
     */
    private void prefetchNearbyNews() {
        String[] prefetchList = collectPrefetchIds();
        if (prefetchList != null) {
            DocContentRequest docContentReq = new DocContentRequest(dataListener);
            if (sourceType == 6) {
                docContentReq.setParams(prefetchList, true, false);
            } else {
                docContentReq.setParams(prefetchList, true, true);
            }
            addListener(docContentReq);
            docContentReq.execute();
        }
    }

    /**
     * Looks at up to three entries after index. It considers only NEWS or NEWSLIST entries whose
     * document type is NEWS, with no content, a non-empty id and no request pending. A cache hit
     * fills content in place; a miss adds the id and marks it pending. Example: index 0 of 10,
     * entry 2 cached, 1 and 3 missing gives [id1, id3, null, null]. Returns null when nothing was
     * added.
     */
    private String[] collectPrefetchIds() {
        if (newsItems == null) {
            return null;
        }

        String[] prefetchList = new String[4];
        int totalCount = newsItems.size();
        int prefetchCount = 0;
        if (prefetchEnabled) {
            int endIndex = Math.min(index + 4, totalCount);
            for (int i = index + 1; i < endIndex; ++i) {
                NewsListItem item = newsItems.get(i);
                if (item.docType == DocType.NEWS || item.docType == DocType.NEWSLIST) {
                    NewsItem doc = (NewsItem) item.data;
                    if (doc.docType == DocType.NEWS) {
                        if (doc.content == null && !pendingNews.contains(doc) && !TextUtils.isEmpty(doc.docId)) {
                            // try to get doc content in memory
                            NewsItem doc2 = AdUploader.getCachedDoc(doc.docId);
                            if (doc2 != null && !TextUtils.isEmpty(doc2.content)) {
                                doc.content = doc2.content;
                                doc.contentMeta = doc2.contentMeta;
                            } else {
                                prefetchList[prefetchCount] = doc.docId;
                                prefetchCount++;
                                pendingNews.add(doc);
                            }
                        }
                    }
                }
            }
        }
        if (prefetchCount == 0) {
            prefetchList = null;
        }
        return prefetchList;
    }

    /**
     * Shows the formatted comment count when positive and hides it otherwise, then syncs the like
     * icon. news must not be null, because news.liked is read unconditionally.
     */
    private void updateCountView() {
        if (news != null && news.commentCount > 0) {
            countView.setText(ReplyTextFormatter.formatCount(news.commentCount));
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.GONE);
        }
        updateLikeIcon(likeIcon, news.liked);
    }

    /**
     * Shows the full-screen swipe hint at most once. The flag is stored in the application object
     * and in Settings2 under "tip_swipeback" before the overlay is added, so later pages start
     * with swipeTipShown true. The overlay is translucent and not focusable, and a click removes
     * it. BadTokenException, thrown when the window cannot take the view yet, is ignored.
     */
    private void showSwipeTip() {
        if (!swipeTipShown) {
            swipeTipShown = true;
            HipuApplication.getInstance().swipeBackTip = true;
            Settings2.putBoolean("tip_swipeback", true);

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.gravity = Gravity.TOP;
            layoutParams.x = 0;
            layoutParams.y = 0;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.windowAnimations = 0;

            overlayView = LayoutInflater.from(this).inflate(2130903416, null);
            overlayView.setOnClickListener(new RemoveViewClickListener(this));
            windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            try {
                windowManager.addView(overlayView, layoutParams);
            } catch (WindowManager.BadTokenException e) {
            }
        }
    }

    /**
     * Called from onBackPressed so the overlay does not stay on screen after the activity
     * finishes.
     */
    private void removeSwipeTip() {
        if (overlayView != null) {
            windowManager.removeView(overlayView);
            overlayView = null;
        }
    }

    /**
     * Downloads the cover image only on Wi-Fi, and only when news has an image url that is not
     * already cached. The same 3 goes to getCachePath and loadImage, so the check and the download
     * refer to the same cache entry.
     */
    private void prefetchCoverImage() {
        if (news == null || TextUtils.isEmpty(news.image)) {
            return;
        }

        if (!NetworkUtil.isWifiConnected()) {
            return;
        }

        if (CacheCleaner.fileExists(FileStorage.getCachePath(news.image, 3))) {
            return;
        }

        ImageRequestManager.getInstance().loadImage(news.image, ImageFormat.JPEG, 3, false);
    }

    /**
     * Makes a single read call into a 10240-char buffer, so only the characters returned by that
     * call become the template. An empty asset makes read return -1 and copyValueOf throw; the
     * exception is caught and htmlTemplate stays null. On OutOfMemoryError the template is also
     * left unset.
     */
    private void loadMainHtml() {
        try {
            InputStreamReader is = new InputStreamReader(getResources().getAssets().open(
                "main.html"));
            char[] buffer = new char[10240];
            int size = is.read(buffer);
            is.close();
            htmlTemplate = String.copyValueOf(buffer, 0, size);

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            System.gc();
        }

        // In night mode the template's light background rule is swapped for the dark colour before
        // any page uses it, so nightMode4 must be set before this runs.
        if (htmlTemplate != null && nightMode4) {
            htmlTemplate = htmlTemplate.replace("background:#f6f6f6", "background:#272a2f");
        }
    }

    private void dismissSecondaryPopup() {
        if (tipPopup != null) {
            tipPopup.dismiss();
            tipPopup = null;
        }
    }

    private void registerFontReceiver() {
        fontSizeReceiver = new FontSizeReceiver(this);
        IntentFilter filter = new IntentFilter();
        // The receiver reacts only to this action name, which the app itself broadcasts.
        filter.addAction("com.wellatro.lrst.news_activity.font_size_changed");
        registerReceiver(fontSizeReceiver, filter);
    }

    /**
     * List callback. When everything is held locally, newsItems is rebuilt from the full item
     * list, which adds new pages for swiping and prefetch. Otherwise it becomes empty, so
     * nextNewsItem returns null and collectPrefetchIds finds nothing.
     */
    @Override
    public void onNewsLoaded(int totalCount, boolean locallyAll, int fetchedId) {
        if (locallyAll && dataSource != null) {
            newsItems = NewsListConverter
                .convert(dataSource.getItems(), hasStickyDateHeader, false);
        } else {
            newsItems = new ArrayList<NewsListItem>();
        }
    }

    public void setSwipeEnabled(boolean flag) {
        if (viewSwitcher != null) {
            viewSwitcher.setSwipeEnabled(flag);
        }
    }

    /**
     * Fetches the body of the current docId. Unlike loadSingleNews it keeps news, so the reply is
     * merged field by field, and it is not registered with addListener. sourceType 6 passes both
     * flags false.
     */
    public void requestDocContent() {
        DocContentRequest request = new DocContentRequest(dataListener);
        if (sourceType == 6) {
            request.setParams(new String[]{docId}, false, false);
        } else {
            request.setParams(new String[]{docId}, true, true);
        }

        request.execute();
    }

    /**
     * A right swipe behaves like the back key, but only while the app-wide swipeDocEnabled flag is
     * on.
     */
    @Override
    public void onSwipeRight() {
        if (HipuApplication.getInstance().swipeDocEnabled) {
            onBackPressed();
        }

    }

    // Swipe to the next article: logs the reading time of the current one and shows the next list item.
    @Override
    public void onSwipeLeft() {
        description = null;
        commentsShown = false;
        if (HipuApplication.getInstance().swipeDocEnabled) {
            if (this.news != null && contentView != null) {
                contentView.scrollToWebView();
            }
            isSwiping = false;
            Logger2.debug("NewsActivity", "current index:" + index);
            // nextNewsItem has already advanced index when it returns null, so the toast case
            // leaves index one step further.
            NewsItem next = nextNewsItem();
            if (next == null) {
                ToastUtils.showToastResId(2131296314, false);
            } else {
                hasSwiped = true;
                // The current article's reading time is closed at now. Resetting lastResumeTime
                // and readDuration makes the next article's timer start at the swipe. Example:
                // resumed at 10000, swiped at 25000 with readDuration 0 logs 15000.
                long now = System.currentTimeMillis();
                RealTimeLogRequest request = new RealTimeLogRequest(null);
                readDuration += now - lastResumeTime;
                boolean articleFinished = true;
                long jsLoad = 0;
                long pageLoad = 0;
                if (contentView != null) {
                    articleFinished = contentView.isVideoPlaying();
                    jsLoad = contentView.getJsLoadDuration();
                    pageLoad = contentView.getPageLoadDuration();
                }
                request.addClickDocEvent(docId, channelId, "contentView", this.news != null ? this.news.impId : null,
                    readDuration, articleFinished, jsLoad, pageLoad, sourceType);
                request.execute();
                lastResumeTime = now;
                readDuration = 0;
                // docId and news switch before showNext and loadCurrentNews, so loadCurrentNews
                // keeps this list entry instead of looking it up again.
                docId = next.docId;
                this.prefetchEnabled = true;
                this.news = next;
                // The outgoing view is muted and reset before the switcher moves on.
                contentView.muteAndReset();
                resetSearchBar();
                viewSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, 2130968595));
                viewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, 2130968596));
                viewSwitcher.showNext();
                loadCurrentNews();
                // A new page is fetched once fewer than ten entries are left and no fetch is
                // running. Example: 30 entries and index 21 gives 21 > 20. The result arrives
                // through onNewsLoaded(int, boolean, int).
                if (dataSource != null && newsItems != null && index > newsItems.size() - 10 && !dataSource.isLoading()) {
                    dataSource.fetchNextPage();
                }
                StatEvents.reportEvent("swipeNews");
                if (sourceType == 15) {
                    StatEvents.reportClickDoc(this, docId, null, null, "push", null, null, null, null, sourceType);
                } else {
                    StatEvents.reportClickDoc(this, docId, channelId, keywords, "newContentView", null, null, null, null,
                        sourceType);
                }
                MiStatInterface.recordCountEvent(pageName, "onSwipe");
            }
        }
    }

    public void resetSearchBar() {
        presenter.reset();
    }

    /**
     * One listener is shared by every request this activity starts; it calls back through the
     * static dispatch methods.
     */
    TaskListener dataListener = new NewsEventListener(this);
    public View overlayView = null;
    View commentOverlay = null;
    public WindowManager windowManager = null;
    public PopupWindow menuPopup = null;
    View anchorView = null;
    PopupWindow.OnDismissListener popupDismissListener = new PopupDismissListener(this);
    /**
     * @return the pushType
     */
    public String getPushType() {
        return pushType;
    }

    /**
     * Routes results by request code. 109 with name "share" toggles the like. 203 comes from the
     * options dialog that onMoreClicked opens. 1001 repeats a like after an account change. 111
     * returns a new comment. 113 reopens the comment editor for signed-in users.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String name;
        Comment comment;
        String web_requestId;

        if (requestCode == 109 && resultCode == RESULT_OK && data != null) {
            name = data.getStringExtra("name");
            if (name != null && name.equals("share")) {
                onLikeClicked(null);
            }
        } else if (requestCode == 203 && resultCode == RESULT_OK) {
            // font size or nightMode changed
            if (data != null) {
                boolean deleted = data.getBooleanExtra("delete", false);
                if (deleted) {
                    // A deleted article refreshes the list and remembers index, except for sources
                    // 10, 19 and 6, which simply close the page.
                    if (sourceType != 10 && sourceType != 19 && sourceType != 6) {
                        AccountManager.getInstance().lastIndex = index;
                        EventDispatcher.getInstance().post(
                            new RefreshEvent(docId));
                    } else {
                        onBackPressed();
                    }
                } else {
                    int fontSizeChanged = data.getIntExtra("fontSizeChanged", 0);
                    if (fontSizeChanged == 1) {
                        contentView.resumeWebView();
                    } else {
                        int nightModeChanged = data.getIntExtra("nightModeChanged", 0);
                        if (nightModeChanged == 1) {
                            if (news != null) {
                                contentView.scrollToWebView();
                            }
                            // On API above 10 the flag makes onResume schedule the recreate
                            // message. Older versions restart this activity with the same
                            // document, index, source, channel, keywords and source name.
                            if (Build.VERSION.SDK_INT > 10)
                                this.nightModeChanged = true;
                            else {
                                Intent intent = new Intent(this, NewsActivity.class);
                                intent.putExtra("docid", docId);
                                intent.putExtra("index", index);
                                intent.putExtra("source_type", sourceType);
                                intent.putExtra("channelid", channelId);
                                intent.putExtra("keywords", keywords);
                                intent.putExtra("sourcename", sourceName);
                                this.startActivity(intent);
                                this.finish();
                            }
                        }
                    }
                }
            }
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            if (news != null) {
                boolean favorite = false;
                if (data != null) {
                    favorite = data.getBooleanExtra("AccountChanged", false);
                }
                // The like is applied locally right away (liked set, count incremented, icon
                // updated) while the request runs; onLikeUpdated later stores the server count.
                if (favorite) {
                    NewsLikeRequest request = new NewsLikeRequest(dataListener);
                    request.likeNews(docId, channelId, news.dtype, sourceType, true, null, news.impId);
                    addListener(request);
                    request.execute();
                    {
                        news.liked = true;
                        ++news.likeCount;
                        updateLikeIcon(likeIcon, news.liked);
                        if (news.likeCount < 0)
                            news.likeCount = 0;
                    }
                }
                if (Settings2.getBoolean("favorite_share", Boolean.valueOf(false)))
                    shareToWeibo();
            }
        } else if (requestCode == 111 && resultCode == RESULT_OK && data != null) {
            // update count view on top
            comment = (Comment) data.getSerializableExtra("comment");

            web_requestId = data.getStringExtra("web_requestId");
            if (web_requestId == null) {

                if (news != null) {
                    // A negative count jumps by 2, so -1 becomes 1 and the new comment shows;
                    // otherwise it rises by one.
                    if (news.commentCount < 0) {
                        news.commentCount += 2;
                    } else {
                        ++news.commentCount;
                    }
                    updateCountView();
                }

            } else {
                // A comment started from the page goes back to the page through its javascript
                // callback with the request id. The local contentView shadows the field only in
                // this block.
                View curreentView = viewSwitcher.getCurrentView();
                if (curreentView instanceof NewsContentRecyclerView) {
                    NewsContentRecyclerView contentView = (NewsContentRecyclerView) curreentView;
                    try {
                        contentView.loadUrl("javascript:i_callback('" + web_requestId + "','" + comment + "');void(0)");
                    } catch (Exception e) {
                    }
                }
            }
            // Uses the field, so the scroll targets the view bound by loadCurrentNews.
            contentView.scrollToComment(comment);
        } else if (requestCode == 113 && resultCode == RESULT_OK) {
            if (!AccountManager.getInstance().getAccount().isGuest()) {
                if (data != null) {
                    web_requestId = data.getStringExtra("web_requestId");
                    openAddComment(web_requestId);
                } else {
                    openAddComment((String) null);
                }
            }
        }
    }

    public void onBackClicked(View v) {
        onBackPressed();
    }

    @Override
    @TargetApi(11)
    public void onBackPressed() {

        // Video stops before the menuShowing check, so playback halts even when back is otherwise
        // ignored.
        if (contentView != null) {
            contentView.stopVideoPlayback();
        }

        // While the options dialog or share sheet is up, back does nothing more; onResume clears
        // the flag.
        if (menuShowing) {
            return;
        }

        removeSwipeTip();

        // Pages opened from push, browser or source 19 look through up to 100 running tasks. The
        // first task based in this package that is not a lone NewsActivity is brought to front.
        // Without one, the home screen is launched on channel "-999" and the open events are
        // reported.
        if ((sourceType == 10 || sourceType == 11 || sourceType == 19) && Build.VERSION.SDK_INT > 10) {
            ActivityManager usm = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = usm.getRunningTasks(100);
            if (tasks != null) {
                ActivityManager.RunningTaskInfo top = null;
                for (ActivityManager.RunningTaskInfo task : tasks) {
                    String pkg = task.baseActivity.getPackageName();
                    String cls = task.baseActivity.getClassName();
                    if (pkg != null && pkg.equals("com.wellatro.lrst")) {
                        if (!cls.endsWith("NewsActivity")
                            || task.numActivities > 1) {
                            top = task;
                            break;
                        }
                    }
                }

                if (top != null) { // Another activity in top task
                    usm.moveTaskToFront(top.id, 0);
                } else {
                    if (sourceType == 10)
                        StatEvents.reportEvent(this, "openByPush");
                    else if (sourceType == 11)
                        StatEvents.reportEvent(this, "openByBrowser");
                    StatEvents.reportEvent("openApp");
                    NavibarHomeActivity.launchWithChannel(this, "-999", false);
                }
            }
        } else {
            AccountManager.getInstance().pendingAction = null;
        }

        // If the base back handling throws, finish still closes the page.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            finish();
        }

        overridePendingTransition(0, 2130968597);
        StatEvents.reportKeyValueEvent(this, "closeNewsContentUI", "action", "backKey");

        // After closing, the reading time for the current document is sent with the same formula
        // as a swipe.
        boolean articleFinished = true;
        long jsLoad = 0;
        long pageLoad = 0;
        if (contentView != null) {
            articleFinished = contentView.isVideoPlaying();
            jsLoad = contentView.getJsLoadDuration();
            pageLoad = contentView.getPageLoadDuration();
        }

        RealTimeLogRequest request = new RealTimeLogRequest(null);
        readDuration += (System.currentTimeMillis() - lastResumeTime);
        request.addClickDocEvent(docId, channelId, "contentView", news != null ? news.impId : null,
            readDuration, articleFinished, jsLoad, pageLoad, sourceType);
        request.execute();
        // The last docId and the push flag are left in AccountManager for the screen underneath.
        AccountManager.getInstance().lastDocId = docId;
        if (sourceType == 10) {
            AccountManager.getInstance().backFromPush = true;
        }
        // After swipes, the list is told the final index so it can scroll to the last article
        // read.
        if (hasSwiped) {
            if (originChannelId != null)
                EventDispatcher.getInstance().post(
                    new ListScrollEvent(originChannelId, index, sourceType));
            else
                EventDispatcher.getInstance().post(
                    new ListScrollEvent(channelId, index, sourceType));
        }
    }

    public void onClearUrl(View view) {
        presenter.clearText();
    }

    /**
     * Clears the search bar state before the view switches between article and comments.
     */
    public void onCommentClicked(View view) {
        if (this.contentView != null) {
            presenter.invalidateView();
            contentView.switchContent();
        }

        StatEvents.reportReadComment(this, docId, channelId, keywords);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // pageName is the event name used by the count events in onCreate, onSwipeLeft and
        // onNewIntent.
        pageName = "uiNewsContent";
        super.onCreate(savedInstanceState);

        boolean showFind = DeviceFeatures.hasSmartBar();
        boolean actionBarEnabled = DeviceFeatures.hasSmartBar();

        // requestFeature must run before setContentView; Android throws AndroidRuntimeException if
        // it runs later.
        if (actionBarEnabled) {
            getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
            useActionBar = true;
        } else {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        nightMode4 = HipuApplication.getInstance().nightMode;
        int drawableId;
        // Night mode picks the layout and the background colour. The decor view is painted only
        // when applyStatusBarStyle returns true.
        if (nightMode4) {
            drawableId = 2131427383;
            if (HipuApplication.applyStatusBarStyle(this, false))
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(drawableId));
            setContentView(2130903333);
        } else {
            drawableId = 2131427365;
            if (HipuApplication.applyStatusBarStyle(this, true))
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(drawableId));
            setContentView(2130903332);
        }

        swipeTipShown = HipuApplication.getInstance().swipeBackTip;

        Account account = AccountManager.getInstance().getAccount();
        // Without an account, or with a negative userId, the account service is started.
        if (account == null || account.userId < 0) {
            HipuApplication.startAccountService(this);

        }

        StatEvents.reportKeyValueEvent(this, "PageNewsActivity", "page", "news");
        MiStatInterface.recordCountEvent(pageName, "onCreate");
        IRMonitor.getInstance(this).onEvent("contentView");
        // The template is loaded after nightMode4 is set, so its background matches, and before
        // any loadCurrentNews, which passes it to setNewsData.
        loadMainHtml();
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        viewSwitcher = (SwipableViewSwitcher) findViewById(R.id.viewSwitcher);

        NewsPagerAdapter pagerAdapter = new NewsPagerAdapter(this);

        Intent intent = getIntent();
        boolean isJoke = intent != null && intent.getBooleanExtra("is_joke", false);
        if (isJoke) {
            contentType = CommentType.Joke;
        }

        // The factory must be installed before getCurrentView is used; loadCurrentNews and the
        // push paths cast that view.
        viewSwitcher.setFactory(new NewsViewFactory(this, pagerAdapter));
        viewSwitcher.setOnSwipingListener(this);

        if (Build.VERSION.SDK_INT >= 14 && actionBarEnabled) {
            setupActionBarTabs();
        }

        countView = (TextView) findViewById(R.id.count);
        likeIcon = (ImageView) findViewById(R.id.like_icon);

        footerView = findViewById(R.id.newsActFooterView);
        headerView = findViewById(R.id.newsActHeaderView);

        loadingView = findViewById(R.id.progress);
        // The presenter is created before any article is loaded because every load calls setSource
        // on it.
        presenter = new SearchBarController(this, news, viewSwitcher, showFind);
        presenter.init();

        // A restored state brings back the document, index, source and channel and shows the
        // article again; originChannelId is taken from the restored channel.
        if (savedInstanceState != null) {
            docId = savedInstanceState.getString(KEY_DOC_ID);
            news = (NewsItem) savedInstanceState.getSerializable(KEY_NEWS);
            index = savedInstanceState.getInt(KEY_INDEX, 0);
            sourceType = savedInstanceState.getInt(KEY_SOURCE_TYPE, -1);
            channelId = savedInstanceState.getString(KEY_CHANNEL_ID);
            this.originChannelId = channelId;
            keywords = savedInstanceState.getString(KEY_KEYWORDS);
            sourceName = savedInstanceState.getString(KEY_SOURCE_NAME);
            params = savedInstanceState.getBundle(KEY_PARAMS);
            hasStickyDateHeader = savedInstanceState.getBoolean(KEY_HAS_STICKY_HEADER);
            loadCurrentNews();
        } else {
            intent = getIntent();
            if (intent == null) {
                finish();
                return;
            }
            String action = intent.getAction();
            // Browser links give docId as a query parameter. A missing uri leaves the activity
            // open with nothing loaded, while a missing docId finishes it. The link path
            // suppresses the swipe tip, uses sourceType 11 and fetches the document in full.
            if (action != null && action.equals(Intent.ACTION_VIEW)) {
                // opened from a link
                Uri uri = intent.getData();
                if (uri == null) {
                    return;
                }

                docId = uri.getQueryParameter(KEY_DOC_ID);

                Logger2.info("NewsActivity", "browser open app, docid = " + docId);
                if (docId == null) {
                    finish();
                    return;
                }
                swipeTipShown = true;
                sourceType = 11;

                loadSingleNews();

                Settings2.putBoolean("Network_Connection_Warning", true);
                String from = intent.getStringExtra("s");
                StatEvents.reportKeyValueEvent(NewsActivity.this, "co_open_news", "from",
                    TextUtils.isEmpty(from) ? "browser" : from);
                HipuApplication.getInstance().initBackgroundServices();
                StatEvents.reportClickDoc(this, docId, null, null, "browser", null, null, null,
                    null, sourceType);
            } else {
                docId = intent.getStringExtra(KEY_DOC_ID);
                Logger2.info("NewsActivity", "docid=" + docId);
                index = intent.getIntExtra(KEY_INDEX, 0);
                Logger2.debug("NewsActivity", "initial index = " + index);
                mediaType = intent.getIntExtra("mtype", 0);
                sourceType = intent.getIntExtra(KEY_SOURCE_TYPE, -1);
                channelId = intent.getStringExtra(KEY_CHANNEL_ID);
                title = intent.getStringExtra("title");
                // Sources 1 and 4 record visits under fixed channel ids; others use the intent
                // channel.
                if (sourceType == 1) {
                    sourceChannelId = "-999";
                    originChannelId = sourceChannelId;
                } else if (sourceType == 4) {
                    sourceChannelId = "-998";
                    originChannelId = sourceChannelId;
                } else {
                    sourceChannelId = channelId;
                    originChannelId = channelId;
                }

                description = intent.getStringExtra("description");

                keywords = intent.getStringExtra(KEY_KEYWORDS);
                sourceName = intent.getStringExtra(KEY_SOURCE_NAME);
                params = intent.getBundleExtra(KEY_PARAMS);
                refineView = intent.getBooleanExtra("refineView", false);
                hasStickyDateHeader = intent.getBooleanExtra(KEY_HAS_STICKY_HEADER, false);
                scrollToComment = intent.getBooleanExtra("scroll_to_comment", false);

                // The list source passes from AccountManager to this activity and the shared slot
                // is cleared. This activity then listens to the list until onDestroy removes it.
                dataSource = AccountManager.getInstance().newsListBase;
                AccountManager.getInstance().newsListBase = null;
                if (dataSource != null) {
                    newsItems = NewsListConverter.convert(dataSource.getItems(),
                        hasStickyDateHeader, false);
                    dataSource.addListener(this);
                } else {
                    fromPush = true;
                }

                if (sourceType == 5) {
                    fromPush = true;
                }
                AccountManager.getInstance().pendingAction = null;
                pushType = intent.getStringExtra("PT");

                // Push opens log a push click. 16 takes the direct path and clears fromPush; 10
                // takes the prefetch path. Both record pushNewsId and start background services.
                if (sourceType == 10 || sourceType == 16) {
                    StatEvents.reportClickDoc(this, docId, null, null, "push", null, null, null, null, sourceType);
                    if (sourceType == 16) {
                        handlePushNewsDirect();
                        fromPush = false;
                    } else {
                        handlePushNewsPrefetch();
                    }
                    AccountManager.getInstance().pushNewsId = docId;
                    HipuApplication.getInstance().initBackgroundServices();
                } else if (sourceType == 19) {
                    news = loadNewsFromProvider(docId);
                    news = null;
                    if (news == null) {
                        news = new NewsItem();
                        news.docId = docId;
                    }
                }
            }
        }

        // sourceType 10 is skipped here because handlePushNewsPrefetch has already rendered the
        // article or requested it.
        if (sourceType != 10)
            loadCurrentNews();

        showSwipeTip();
        registerFontReceiver();

        // Source 15 also sends the real-time push click log.
        if (sourceType == 15) {
            RealTimeLogRequest request = new RealTimeLogRequest(null);
            request.addClickPushDocEvent(docId, null, "newsContentView", pushType);
            request.execute();
        }

        // Runs last, once docId is final, so only a service download of this same document is
        // cancelled.
        stopPendingDownload();
    }

    /**
     * Tears down the list listener, overlays, popups, web view and receiver. removeView is wrapped
     * because showSwipeTip sets overlayView before addView, so the view may never have been
     * attached.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (dataSource != null)
            dataSource.removeListener(this);
        if (overlayView != null) {
            try {
                windowManager.removeView(overlayView);
            } catch (Exception ex) {
            }
            overlayView = null;
        }
        if (menuPopup != null) {
            menuPopup.dismiss();
            menuPopup = null;
        }
        if (commentOverlay != null) {
            try {
                windowManager.removeView(commentOverlay);
            } catch (Exception ex) {
            }
            commentOverlay = null;
        }
        if (this.news != null && contentView != null) {
            contentView.pauseWebView();
        }

        presenter.destroy();
        unregisterFontReceiver();
        dismissShareWindow();
        dismissSecondaryPopup();

    }

    /**
     * Toggles the like. Ids starting with "http" are sent as a url like, others as a news like.
     * The local change is applied at once: unliking decrements and deletes the stored copy, liking
     * increments, stores it and shows a toast. A DataChangedEvent tells other screens. The count
     * is clamped: 0 unliked gives -1, reset to 0.
     */
    public void onLikeClicked(View view) {
        if (commentOverlay != null) {
            try {
                windowManager.removeView(commentOverlay);
            } catch (Exception ex) {
            }
            commentOverlay = null;
        }
        if (news == null || news.docId == null) {
            return;
        }

        if (!news.docId.startsWith("http")) {
            NewsLikeRequest request = new NewsLikeRequest(dataListener);
            request.likeNews(docId, channelId, news.dtype, sourceType, true, null, news.impId);
            addListener(request);
            request.execute();
        } else { // content url
            UrlLikeRequest request = new UrlLikeRequest(null);
            request.likeUrl(news.url, news.title);
            addListener(request);
            request.execute();
        }

        if (news.liked) {
            updateLikeIcon(likeIcon, false);
            StatEvents.reportDislike(this, docId, channelId, actionSource, news != null ? news.impId
                : null);
            news.liked = false;
            news.likeCount--;
            DocDatabase.deleteDoc(docId, news.dtype);
        } else {
            StatEvents.reportLike(this, docId, channelId, actionSource, news != null ? news.impId
                : null);
            news.liked = true;
            news.likeCount++;
            DocDatabase.saveDoc(news);
            ToastUtils.showToastResId(2131296598, true);
        }

        DataChangedEvent favoriteChanged = new DataChangedEvent(news.docId,
            news.liked);
        EventDispatcher.getInstance().post(favoriteChanged);
        updateLikeIcon(likeIcon, news.liked);
        if (news.likeCount < 0)
            news.likeCount = 0;

    }

    /**
     * Shows the loading view and blocks the back key until onResume; the dialog answers with
     * request code 203.
     */
    public void onMoreClicked(View view) {
        loadingView.setVisibility(View.VISIBLE);
        menuShowing = true;
        FontOptionDialog.startForResult(this, news, 203, sourceType);
    }

    private boolean menuShowing = false;

    /**
     * Reuses this page for a new document. A browsable VIEW intent follows the browser path
     * (sourceType 11, full fetch, fromPush on) and expects getData to be non-null. Other intents
     * read the usual extras: 19 starts from the provider copy or a bare item, 10 and 16 take the
     * push paths, anything else goes through loadCurrentNews.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger2.debug("NewsActivity", "** news activity onNewIntent called");
        String action = intent.getAction();
        Set<String> categories = intent.getCategories();

        MiStatInterface.recordCountEvent(pageName, "newIntent");
        if (action != null && action.equals(Intent.ACTION_VIEW)
            && categories != null && categories.contains(Intent.CATEGORY_BROWSABLE)) {
            Logger2.debug("NewsActivity", "on NewIntent called");
            docId = intent.getData().getQueryParameter(KEY_DOC_ID);
            if (this.docId == null) {
                finish();
                return;
            }
            sourceType = 11;
            this.fromPush = true;

            loadSingleNews();

            HipuApplication.getInstance().initBackgroundServices();
            StatEvents.reportClickDoc(this, docId, null, null, "browser", null, null, null,
                null, sourceType);
        } else {
            this.docId = intent.getStringExtra("docid");
            index = intent.getIntExtra("index", 0);
            sourceType = intent.getIntExtra("source_type", -1);
            Logger2.info("NewsActivity", "new activity onNewIntent: source_type:" + sourceType);
            channelId = intent.getStringExtra("channelid");
            keywords = intent.getStringExtra(KEY_KEYWORDS);
            sourceName = intent.getStringExtra(KEY_SOURCE_NAME);
            if (19 == sourceType) {

                news = loadNewsFromProvider(docId);

                if (news == null) {
                    news = new NewsItem();
                    news.docId = docId;
                }
                loadCurrentNews();
            } else {
                title = intent.getStringExtra("title");

                // Dropping the list source stops like updates and page fetches from reaching the
                // old list.
                dataSource = null;
                Logger2.info("NewsActivity", "going to handlePushNews");
                if (sourceType == 10) {
                    pushType = intent.getStringExtra("PT");
                    handlePushNewsPrefetch();
                    this.fromPush = true;
                    HipuApplication.getInstance().initBackgroundServices();
                } else if (sourceType == 16) {
                    handlePushNewsDirect();
                    HipuApplication.getInstance().initBackgroundServices();

                } else {
                    loadCurrentNews();
                }
                AccountManager.getInstance().pushNewsId = this.docId;
                StatEvents.reportClickDoc(this, this.docId, null, null, "push", null, null, null,
                    null, sourceType);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Closes the open reading span; contentView must already be bound here.
        readDuration += System.currentTimeMillis() - lastResumeTime;

        contentView.pauseWebViewEngine();
    }

    @TargetApi(11)
    @Override
    public void onResume() {

        super.onResume();
        // Returning from the options dialog or share sheet clears menuShowing and the loading
        // view, and starts a new reading span.
        menuShowing = false;
        loadingView.setVisibility(View.GONE);
        lastResumeTime = System.currentTimeMillis();

        boolean nightMode = HipuApplication.getInstance().nightMode;
        // On a night-mode mismatch (API above 10) or a flagged change, nightMode4 is flipped and
        // message 1000 goes to the recreate handler 100 ms later.
        if ((nightMode != nightMode4 && Build.VERSION.SDK_INT > 10) || nightModeChanged) {
            nightMode4 = !nightMode4;
            Message msg = handler.obtainMessage(1000);
            handler.sendMessageDelayed(msg, 100);
        }

        if (contentView != null)
            contentView.resumeWebViewEngine();
    }

    /**
     * Writes the same keys that onCreate restores; the whole news object is serialized.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(KEY_DOC_ID, docId);
        outState.putString(KEY_SOURCE_NAME, sourceName);
        outState.putString(KEY_CHANNEL_ID, channelId);
        outState.putString(KEY_KEYWORDS, keywords);
        outState.putInt(KEY_SOURCE_TYPE, sourceType);
        outState.putInt(KEY_INDEX, index);
        outState.putSerializable(KEY_NEWS, news);
        outState.putBundle(KEY_PARAMS, params);
        outState.putBoolean(KEY_HAS_STICKY_HEADER, hasStickyDateHeader);
    }

    @Override
    public void onShareClicked(View view) {
        // A missing title falls back to the intent description before sharing. menuShowing then
        // blocks back until onResume.
        if (news != null) {
            if (news.title == null) {
                news.title = description;
            }
        }
        super.onShareClicked(view);
        menuShowing = true;
    }
}
