/*
 * Comment list that hosts a web view card for a news or joke item and adds scroll and lifecycle
 * handling around that card. setup must run first, because it creates the layout manager and reads
 * offsetExtra, which isAtLastItem, switchContent and scrollToWebView depend on. Most web view
 * calls first refresh webViewCard from the inherited adapter through ensureWebViewCard and then
 * forward to the card or its WebView. scrollToWebView computes scrollTop and stores it per docId
 * in the AccountManager's visitedDocs map, and restoreScrollPosition reads it back. switchContent
 * and muteAndReset move the list, and switchContent also broadcasts the address bar lock state
 * locally.
 */
package com.wellatro.lrst.ui.widgets;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.wellatro.lrst.ui.comment.HipuBasedCommentActivity;
import com.wellatro.lrst.ui.content.NewsActivity;

import java.util.HashMap;

import unnamed.AccountManager;
import unnamed.CardData;
import unnamed.CommentType;
import unnamed.NewsItem;
import unnamed.NewsLayoutManager;
import unnamed.NewsWebCard;
import unnamed.Logger2;
import unnamed.ScrollRestoreRunnable;
import unnamed.ScrollState;
import unnamed.ScrollToTopRunnable;
import unnamed.ViewHolderItem;
import unnamed.ViewType;

public class NewsContentRecyclerView extends CommentRecyclerView {
	private static final String logTag = NewsContentRecyclerView.class.getSimpleName();

	/**
	 * Offset that scrollToWebView computes for the current card. Only muteAndReset sets it back to
	 * 0, and switchContent reads it to decide whether to post the scroll-to-top runnable.
	 */
	private int scrollTop = 0;

	/**
	 * Sum of two resource dimensions read in setup. It is added to scrollTop when the card's
	 * bottom is already in the upper part of the list.
	 */
	private int offsetExtra;

	private HipuBasedCommentActivity activity2;

	private NewsWebCard webViewCard;

	private LinearLayoutManager layoutManager;

	private CommentType pageType;

	private ProgressBar webViewProgressBar;

	private NewsItem newsItem;

	/**
	 * Gives code outside this class read access to the private scrollTop.
	 */
	public static int getScrollTop(final NewsContentRecyclerView v) {
		return v.scrollTop;
	}

	public static String getLogTag() {
		return NewsContentRecyclerView.logTag;
	}

	public static void unlockAddressBar(final NewsContentRecyclerView v) {
		v.sendUnlockAddressBar();
	}

	public NewsContentRecyclerView(final Context context) {
		super(context);
	}

	public NewsContentRecyclerView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public NewsContentRecyclerView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Lock addressbar
	 */
	private void sendLockAddressBar() {
		final Intent i = new Intent("intent_addressbar");
		i.putExtra("isLock", true);
		// sendBroadcastSync delivers to registered receivers before it returns, so the lock is in
		// place before switchContent starts scrolling.
		LocalBroadcastManager.getInstance(getContext()).sendBroadcastSync(i);
	}

	/**
	 * Unlock addressbar
	 */
	private void sendUnlockAddressBar() {
		final Intent i = new Intent("intent_addressbar");
		i.putExtra("isLock", false);
		LocalBroadcastManager.getInstance(getContext()).sendBroadcastSync(i);
	}

	private boolean isAtLastItem() {
		// True when the adapter's last item is on screen, in which case switchContent scrolls to
		// the top instead of to the card. This needs the layoutManager that setup creates.
		return layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1;
	}

	private boolean hasWebViewChild() {
		boolean hasIt = false;

		// Only attached children are checked, so a card that has scrolled off and been recycled is
		// not found.
		for (int i = 0; i < getChildCount(); i++) {
			final View v = getChildAt(i);
			if (v != null) {
				if (isWebViewCard(v)) {
					hasIt = true;
					break;
				}
			}
		}
		return hasIt;
	}

	/**
	 * Only updates an entry that already exists in visitedDocs. An unknown docId or a null map
	 * leaves nothing saved.
	 */
	private void saveScrollPosition(final String docId, final int offset) {
		final HashMap<String, ScrollState> scrollMap = AccountManager.getInstance().visitedDocs;
		if (scrollMap != null) {
			final ScrollState state = scrollMap.get(docId);
			if (state != null) {
				state.offset = offset;
			}
		}
	}

	/**
	 * Returns 0 for a null docId, a null map or a missing entry, and restoreScrollPosition treats
	 * 0 as nothing to restore.
	 */
	private int getSavedScrollPosition(final String docId) {
		int offset = 0;
		final HashMap<String, ScrollState> scrollMap = AccountManager.getInstance().visitedDocs;
		if ((scrollMap != null) && (docId != null)) {
			final ScrollState state = scrollMap.get(docId);
			if (state != null) {
				offset = state.offset;
			}
		}

		return offset;
	}

	// view ids of the web view card layouts
	private boolean isWebViewCard(final View v) {
		return (v.getId() == 2131230940) || (v.getId() == 2131231264);
	}

	/**
	 * Re-reads the card from the adapter on every call, so the field follows whatever card the
	 * adapter holds now. Returns false when there is no card.
	 */
	private boolean ensureWebViewCard() {
		webViewCard = adapter.findWebViewCard();
		return webViewCard != null;
	}

	@Override
	public void setup(final HipuBasedCommentActivity activity, final CommentType type) {
		activity2 = activity;
		super.setup(activity, type);
		// News pages get a NewsLayoutManager, whose resetPosition setNewsData calls. Other types
		// use a plain LinearLayoutManager.
		if (type == CommentType.News) {
			layoutManager = new NewsLayoutManager(activity);
		} else {
			layoutManager = new LinearLayoutManager(activity);
		}
		setLayoutManager(layoutManager);
		pageType = type;
		offsetExtra = (int) (getResources().getDimension(2131165215) + getResources().getDimension(2131165216));
	}

	public void loadUrl(final String url) {
		ensureWebViewCard();
		webViewCard.webView.loadUrl(url);
	}

	/**
	 * Like getPageLoadDuration and isVideoPlaying below, this returns 0 or false when the adapter
	 * has no web view card.
	 */
	public long getJsLoadDuration() {
		return ensureWebViewCard() ? webViewCard.getDisplayTime() : 0;
	}

	public long getPageLoadDuration() {
		return ensureWebViewCard() ? webViewCard.getLoadTime() : 0;
	}

	public NewsWebCard getWebViewCard() {
		// Takes a cached card out of the RecyclerView's recycled pool by the WEB_VIEW view type,
		// separate from the webViewCard field. getRecycledView removes the view from the pool and
		// returns null when none is cached.
		return (NewsWebCard) getRecycledViewPool().getRecycledView(ViewType.WEB_VIEW.ordinal());
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (webViewCard != null) {
			final WebView v = webViewCard.webView;
			if (v != null) {
				try {
					// The page is replaced with about:blank before destroy, and both references
					// are cleared so later calls look the card up again. A failure is only logged.
					v.loadUrl("about:blank");
					v.destroy();
					webViewCard.webView = null;
					webViewCard = null;
				} catch (final Exception e) {
					Logger2.error(NewsContentRecyclerView.logTag, "Destroy webview failed.");
				}
			}
		}
	}

	public void pauseWebView() {
		if (ensureWebViewCard()) {
			webViewCard.clearPage();
		}
	}

	public void resumeWebView() {
		if (ensureWebViewCard()) {
			webViewCard.applyStyle();
		}
	}

	public void pauseWebViewEngine() {
		if (ensureWebViewCard() && (webViewCard != null) && (webViewCard.webView != null)) {
			try {
				// WebView.onPause and onResume are public only from API level 11, so older systems
				// skip the call. Any exception is ignored.
				if (android.os.Build.VERSION.SDK_INT >= 11) {
					webViewCard.webView.onPause();
				}
			} catch (final Exception e) {
			}
		}
	}

	public void setJokeData(final NewsItem news, final String channelId) {
		setNewsData(news, channelId, CommentType.Joke);
	}

	/**
	 * Binds the news to the first WEB_VIEW item only, then refreshes the whole adapter and, for a
	 * NewsLayoutManager, resets its position. The adapter receives the progress bar before this,
	 * so setWebViewProgressBar must run first for the bar to be used.
	 */
	public void setNewsData(final String source, final NewsItem news, final String channelId, final String channelName, final NewsActivity activity, final boolean fromLocalNews, final boolean isFavorite) {
		super.setNewsData(news, channelId, CommentType.News);
		newsItem = news;
		ensureWebViewCard();
		if (adapter != null) {
			adapter.setProgressBar(webViewProgressBar);
			for (int i = 0; i < adapter.getItemCount(); i++) {
				final ViewHolderItem item = adapter.getItem(i);
				if (item.type == ViewType.WEB_VIEW) {
					final CardData c = (CardData) item.data;
					c.bindNews(news, source, channelId, channelName, fromLocalNews, isFavorite);
					adapter.notifyDataSetChanged();
					if (layoutManager instanceof NewsLayoutManager) {
						((NewsLayoutManager) layoutManager).resetPosition();
					}
					break;
				}
			}
		}
	}

	public void setWebViewProgressBar(final ProgressBar webViewProgressBar) {
		this.webViewProgressBar = webViewProgressBar;
	}

	public void switchContent() {
		stopScroll();
		sendLockAddressBar();
		// This branch unlocks the address bar directly; the other branch unlocks it directly or
		// through the runnable.
		if (hasWebViewChild() && !isAtLastItem()) {
			// scrollToWebView runs before the jump, so scrollTop and the saved offset reflect
			// where the card was when the switch started.
			scrollToWebView();
			final int pos = adapter.getWebViewPosition();
			layoutManager.scrollToPositionWithOffset(pos, horizontalMargin);
			sendUnlockAddressBar();
		} else {
			// When no card is on screen or the list end is visible, the list jumps to item 0. A
			// nonzero scrollTop is then handed to ScrollToTopRunnable, posted 10 ms later.
			layoutManager.scrollToPosition(0);
			if (scrollTop != 0) {
				postDelayed(new ScrollToTopRunnable(this), 10);
			} else {
				sendUnlockAddressBar();
			}
		}
	}

	public void resumeWebViewEngine() {
		if (ensureWebViewCard() && (webViewCard != null) && (webViewCard.webView != null)) {
			try {
				if (android.os.Build.VERSION.SDK_INT >= 11) {
					webViewCard.webView.onResume();
				}
			} catch (final Exception e) {
			}
		}
	}

	public void stopWebViewPlayback() {
		if (ensureWebViewCard()) {
			webViewCard.requestArticle();
		}
	}

	public void stopVideoPlayback() {
		if (ensureWebViewCard()) {
			webViewCard.resetAll();
		}
	}

	public boolean isVideoPlaying() {
		return ensureWebViewCard() ? webViewCard.hasLoaded() : false;
	}

	public void scrollToWebView() {
		ensureWebViewCard();

		for (int i = 0; i < getChildCount(); i++) {
			final View v = getChildAt(i);
			if (v != null) {
				if (isWebViewCard(v)) {
					final int height = v.getHeight();
					final int screenHeight = getHeight();
					// Only a card taller than the list gets an offset. A shorter card leaves
					// scrollTop as it was.
					if (height > screenHeight) {
						final int bodyBottom5 = v.getBottom();
						// Take a list 1000 high and a card 3000 high with its top at -500. Its
						// bottom is 2500, which is above 700, so scrollTop = 500 +
						// horizontalMargin. With the bottom at 600 instead, scrollTop = 3000 -
						// 1000 + horizontalMargin + offsetExtra.
						if (bodyBottom5 > (0.7 * screenHeight)) {
							scrollTop = -v.getTop() + horizontalMargin;
						} else {
							scrollTop = height - screenHeight + horizontalMargin + offsetExtra;
						}
						if (newsItem != null) {
							saveScrollPosition(newsItem.docId, scrollTop);
						}
					}
					// Stops at the first card found, whether or not it was taller than the list.
					break;
				}
			}
		}
	}

	public void restoreScrollPosition() {
		if (newsItem != null) {
			final int offset = getSavedScrollPosition(newsItem.docId);
			// Offsets of 0 or less are not restored. The restore runs 50 ms later through
			// ScrollRestoreRunnable.
			if (offset > 0) {
				postDelayed(new ScrollRestoreRunnable(this, offset), 50);
			}
		}
	}

	public void muteAndReset() {
		// Marks the adapter released before clearing the page and stopping playback. It then
		// returns the list to the top and clears scrollTop, so a following switchContent that
		// takes the scroll-to-top branch unlocks the address bar at once.
		adapter.setReleased(true);
		if (webViewCard != null) {
			final WebView webView = webViewCard.webView;
			if (webView != null) {
				try {
					Logger2.debug(logTag, "Mute video sound.");
					webView.loadUrl("about:blank");
				} catch (final Exception e) {
				}
			}
		}
		stopVideoPlayback();
		scrollToPosition(0);
		Logger2.debug(logTag, "mScrollTop = " + scrollTop);
		scrollTop = 0;
	}
}
