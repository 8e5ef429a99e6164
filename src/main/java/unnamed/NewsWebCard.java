/*
 * Shows one news article inside a WebView held by a list card, either by filling an HTML template
 * with a JSON description of the article and device settings or by loading the article's own URL
 * with display settings added after "#". bind() is the entry point: for new card data it shows the
 * loading view, may swap in a fresh WebView, hands everything to setData(), which runs
 * loadContent(), and then schedules a delayed height check. The shared jsonBuilder is rebuilt on
 * each template load by the append helpers, in a fixed order. Page callbacks and the retry click
 * drive the timing fields read by getLoadTime(), getDisplayTime() and hasLoaded().
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.content.NewsActivity;
import com.wellatro.lrst.ui.content.SlideViewActivity;
import com.wellatro.lrst.ui.lists.ContentListActivity;
import com.wellatro.lrst.ui.widgets.CommentRecyclerView;
import com.wellatro.lrst.ui.widgets.NewsContentRecyclerView;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsWebCard extends BaseCard implements WebPageCallback,
		View.OnClickListener {

	public static final String TAG = NewsWebCard.class.getSimpleName();
	public CardData cardData;
	public NewsItem newsDoc;
	public WebView webView;
	public NewsContentRecyclerView recyclerView;
	/**
	 * Created once per card and attached to every WebView this card configures, including
	 * replacements, so setData() re-prepares it with the doc id and URL on each bind.
	 */
	private ImageInterceptClient webViewClient = new ImageInterceptClient(this);
	NewsActivity activity = null;
	String channelId = null;;
	String channelName = null;
	StringBuilder jsonBuilder = null;
	/**
	 * HTML text in which every "######" is replaced by the JSON built in loadContent(); while it
	 * is null the template path loads nothing.
	 */
	String template = null;
	String html = null;
	boolean hasComments = false;
	boolean isNight = false;
	/**
	 * True when the article has no content and its title is empty or starts with the fixed prefix
	 * checked in loadContent(); no "document" entry is then written.
	 */
	boolean docEmpty = false;
	int minHeight = 30;
	int offset = 0;
	ProgressBar progressBar;
	View loadingView;
	View retryView;
    private int screenHeight;
	/**
	 * Holds newsDoc.hasHtmlContent() from setData(); true selects the template path in
	 * loadContent(), false selects loadUrl().
	 */
	private boolean firstLoad = true;
	/**
	 * Zero until onPageLoaded() stores the elapsed milliseconds; loadContent() resets it, so
	 * hasLoaded() is false while a new load is in progress.
	 */
	private long finishTime;
	/**
	 * False while the template carries only the header fields of an article with no content; set
	 * back to true by onPageLoaded().
	 */
	private boolean contentLoaded = true;
	public static boolean DEBUG = Logger2.isLoggable("WebView", 2);
	/**
	 * in milleseconds
	 */
	long loadStartTime;
	/**
	 * in milleseconds
	 */
	long loadEndTime;


    boolean loading = false;

	/**
	 * The retry view starts hidden and this card handles its clicks; configureWebView() must run
	 * before any load so the clients and script bridges are attached.
	 */
	public NewsWebCard(View v) {
		super(v);
		if (DEBUG) {
			Logger2.debug(TAG, "Create a new WebViewCard.");
		}
		webView = (WebView) v.findViewById(R.id.news_web_card_view);
		retryView = v.findViewById(R.id.retry_button_container);
		retryView.setVisibility(View.GONE);
		retryView.setOnClickListener(this);
		loadingView = v.findViewById(R.id.loading_view_container);
		configureWebView(webView);
        initScreenHeight();

	}

	private void showLoading() {
		if (retryView.getVisibility() == View.VISIBLE) {
			retryView.setVisibility(View.GONE);
		}
		if (loadingView.getVisibility() == View.GONE) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	// after 20 seconds, show the retry button if the web view is still empty
	private void scheduleHeightCheck() {
		itemView.postDelayed(new WebHeightCheckTask(this), 20000);
	}

    private void initScreenHeight() {
        DisplayMetrics dm = HipuApplication.getInstance()
                .getDisplayMetrics2();
        screenHeight = dm.heightPixels;
    }

    /**
     * When the current WebView has grown taller than the screen, it is removed and a newly
     * inflated one is inserted at the same child index, so its place in the layout is kept.
     */
    private void replaceWebView() {
        int offset;
        WebView view;
        LayoutInflater inflater;
        if ((view = (WebView) itemView
                .findViewById(R.id.news_web_card_view)).getHeight() > screenHeight) {
            Logger2.debug(TAG, "replacePreviousWebView:" + screenHeight);

            ViewGroup parent = (ViewGroup) view.getParent();
            offset = parent.indexOfChild(view);
            parent.removeView(view);
            inflater = LayoutInflater.from(itemView.getContext());
            try {
                // The old reference is captured before the field is reassigned below; it is
                // blanked now and passed to WebViewDestroyTask after 50 ms instead of being torn
                // down at once.
                final WebView oldView = webView;
                webView.loadUrl("about:blank");
                itemView.postDelayed(new WebViewDestroyTask(this, oldView), 50);
            } catch (Exception e){
                Logger2.debug(TAG, "Error in destroy webview.");
            }
            webView = (WebView) inflater.inflate(
                    R.layout.web_view_layout, parent, false);
            parent.addView(webView, offset);
            configureWebView(webView);
        }
    }

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void configureWebView(WebView view) {
		// Night mode is read only here, so appendStyle(), loadUrl() and applyStyle() use this
		// snapshot until configureWebView() runs again, in the constructor or replaceWebView().
		isNight = HipuApplication.getInstance().nightMode;
		WebSettings setting = view.getSettings();
		setting.setDatabaseEnabled(true);
		setting.setAppCacheEnabled(true);
		setting.setJavaScriptEnabled(true);
		setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		setting.setLightTouchEnabled(false);
		setting.setDatabaseEnabled(true);
		setting.setDomStorageEnabled(true);
		setting.setCacheMode(WebSettings.LOAD_DEFAULT);

		view.setWebViewClient(webViewClient);
		// Page scripts reach this card through these two objects, exposed under the names
		// "container" and "android".
		view.addJavascriptInterface(new JsBridge(this), "container");
		view.addJavascriptInterface(new AndroidJsBridge(this), "android");
		view.setWebChromeClient(new NewsWebChromeClient(this));

		if (isNight) {
			view.setBackgroundColor(itemView.getResources().getColor(
					R.color.night_theme_main_content_bg));
		} else {
			view.setBackgroundColor(itemView.getResources().getColor(
					R.color.color_0));
		}
	}


	void handleReady(String data) {

	}

	/**
	 * If the article has no images, or a layoutType 3 article has fewer than 6, the list is
	 * re-parsed from the JSON in newsDoc.content; parse errors are ignored and the old list kept.
	 * The slide view opens in every case.
	 */
	void openSlideView(String imageUrls, int position) {
		if (newsDoc != null) {
            if (newsDoc.imageUrls == null
                    || newsDoc.imageUrls.size() < 1
                    || (newsDoc.layoutType == 3 && newsDoc.imageUrls
                    .size() < 6)) {
                try {
                    NewsItem tmpDoc = NewsItem.parse(new JSONObject(newsDoc.content));
                    newsDoc.imageUrls = tmpDoc.imageUrls;
                } catch (Exception e) {
                }
            }
		}
		SlideViewActivity.launch(activity, imageUrls, newsDoc, position);
	}

	/**
	 * Each append helper writes one "key":value pair ending in a comma, which is why "document" is
	 * appended last, directly before the closing brace.
	 */
	private void appendNetwork() {
		if (null != HipuApplication.getInstance().uniqueId) {
			jsonBuilder.append("\"net\":\""
					+ HipuApplication.getInstance().uniqueId + "\",");
		}
	}

	/**
	 * The font size index is shifted by one; for example fontSize 2 in night mode writes
	 * "style":"f-3 night",. applyStyle() builds the same class string.
	 */
	private void appendStyle() {
		int fontSize = HipuApplication.getInstance().fontSize;
		jsonBuilder.append("\"style\":\"f-");
		jsonBuilder.append(fontSize + 1);
		if (isNight) {
			jsonBuilder.append(" night");
		}
		jsonBuilder.append("\",");
	}

	private void appendRelatedWeibo() {
		if (newsDoc != null && !TextUtils.isEmpty(newsDoc.relatedWeiboUsers)) {
			// The value is appended unquoted, so relatedWeiboUsers must already be JSON text.
			jsonBuilder.append("\"related_weibo_users\":");
			jsonBuilder.append(newsDoc.relatedWeiboUsers);
			jsonBuilder.append(",");
		}
	}

	private void loadUrl() {
		if (newsDoc != null && !TextUtils.isEmpty(newsDoc.url) ){
			String url = newsDoc.url;
			// Test documents and mediaType 4 get the session cookie as ?sid=, with a leading
			// "JSESSIONID=" stripped so only the value is sent.
			if (newsDoc.docType == DocType.TESTING || newsDoc.mediaType == 4){
				String sid = AccountManager.getInstance().getCookie();
				if (sid != null){
					if (sid.startsWith("JSESSIONID=")){
						url = url +  "?sid=" + sid.substring("JSESSIONID=".length());;
					} else {
						url = url +  "?sid=" + sid;
					}
				}
			}

			int fontSize = HipuApplication.getInstance().fontSize;
			url += "#wellatro_fs=" + (fontSize + 1);

			if (isNight) {
				url += "&wellatro_night=1";
			}

			if (!NetworkUtil.isImageLoadAllowed()) {
				url += "&wellatro_noimg=true";
			}

			String type = NetworkUtil.getNetworkType(activity);
			if (type != null && type.equals("wifi")) {
				url += "&wellatro_wifi=true";
			} else {
				url += "&wellatro_wifi=false";
			}

			DisplayMetrics dm = HipuApplication.getInstance()
					.getDisplayMetrics2();

			// Yes/no questions carry the voted flag and a timestamp t, so each load gets a
			// different URL.
			if (newsDoc.docType == DocType.YES_NO_QUESTION ){

				if (AdUploader.isVoted(newsDoc.docId)){
					url += "&wellatro_voted=true";
				}
				url += "&t=" + System.currentTimeMillis();
			}

			// Height in scaled units: 1920 pixels at scaledDensity 3 gives 640, minus 60 is 580,
			// minus 45 sends wellatro_height=535; with no metrics the 540 fallback sends 435. This
			// local shadows the screenHeight field.
			if (newsDoc.layoutType == 3) {
				int screenHeight = 540;
				if (dm != null) {
					screenHeight = (int) (dm.heightPixels / dm.scaledDensity);
				}

				if (screenHeight < 1) {
					screenHeight = 540;
				}

				screenHeight = screenHeight - 60;
				url += ("&wellatro_height=" + (screenHeight - 45));
			}

			if (DEBUG){
				Logger2.debug(TAG, "*** url=" + url);
			}
			// A prefetched page for this doc id is shown directly with the article URL as base
			// URL; the string named baseUrl fills loadDataWithBaseURL's history URL parameter.
			String prefetchEntity = AdUploader.getPrefetchContent(newsDoc.docId);
			if (TextUtils.isEmpty(prefetchEntity)){
				webView.loadUrl(url);
			} else {
				String baseUrl = "http://news.example/n/" + newsDoc.docId + "/?=android";
				webView.loadDataWithBaseURL(newsDoc.url, prefetchEntity, "text/html", null, baseUrl);
				if (DEBUG){
					Logger2.debug(TAG, "hit web prefetch cache");
				}
                // 微信文章的图片通过 data-src 延迟加载
                if (newsDoc.url != null && newsDoc.url.startsWith("http://mp.weixin.qq.com")){
                    itemView.postDelayed(new ImageLazyLoadTask(this), 1500);
                }
			}
			// Taken after the load call; getLoadTime() and getDisplayTime() measure from here.
			loadStartTime = System.currentTimeMillis();

			if (progressBar != null && (newsDoc.mediaType == 1  || newsDoc.mediaType == 2)){
				progressBar.setVisibility(View.VISIBLE);
			}
        }
	}

	/**
	 * Empty JSON is dropped; otherwise JsCallbackTask runs on the activity's UI thread, so
	 * activity must have been set by setData() first.
	 */
	final void callJsCallback(String callbackId, String json) {
		if (!TextUtils.isEmpty(json)) {
			activity.runOnUiThread(new JsCallbackTask(this, callbackId, json));
		}
	}

	/**
	 * String.matches needs the whole URL to match a pattern; a null URL or no matching pattern
	 * returns false.
	 */
	public static boolean isAllowedUrl(String url) {
		if (url != null) {
			for (String p : AppFeatureFlags.allowedUrlPatterns) {
				if (url.matches(p)){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The parameter is only forwarded to the deferred ContentUpdateTask. Without a newsDoc nothing
	 * happens.
	 */
	void loadContent(boolean firstTimeLoad) {
		if (newsDoc != null){
			finishTime = 0;
			loadEndTime = 0;
			if (DEBUG){
				Logger2.debug("***", "update news content called.");
				Logger2.debug("***", "new content null?" + TextUtils.isEmpty(newsDoc.content));
				Logger2.debug("****", "news content:" + newsDoc.content);
			}

			if (!firstLoad){
				try	{
					webView.loadUrl("about:blank");
				} catch (Exception e){
				}
				loadUrl();
			} else {
				if (progressBar != null){
					progressBar.setVisibility(View.GONE);
				}

                // The application-wide pageLoading flag is cleared before deferring, so the
                // ContentUpdateTask retry 200 ms later goes on to build the page.
                if (HipuApplication.getInstance().pageLoading) {
                    HipuApplication.getInstance().pageLoading = false;
                    try {
                        webView.loadUrl("about:blank");
                    } catch (Exception e) {
                    }
                    webView.postDelayed(new ContentUpdateTask(this, firstTimeLoad), 200);
                    return;
                }

				Logger2.debug("**", "---first time");
				jsonBuilder = new StringBuilder();
				jsonBuilder.append("{");
				jsonBuilder.append("\"type\":\"android\",");
				jsonBuilder.append("\"more_comment\":true,");
				Logger2.debug(TAG, "** js called success :" + loading);

				String content = newsDoc.content;
				appendNoImage(false, false);
				appendNetwork();
				appendStyle();
				appendRelatedWeibo();
				// av4 is 1 on API levels above 13, else 0.
				if (Build.VERSION.SDK_INT > 13) {
					jsonBuilder.append("\"av4\":1,");
				} else {
					jsonBuilder.append("\"av4\":0,");
				}
				jsonBuilder.append("\"img_server\":\"img.cdn.example\",");
				DisplayMetrics dm = HipuApplication.getInstance()
						.getDisplayMetrics2();
				// Sizes in density-independent units: 1080x1920 pixels at density 3 gives
				// screen_width 360 and screen_height 640 - 48 - 45 = 547, while width_pixel stays
				// 1080.
				int width = (int) (dm.widthPixels / dm.density);
				int height = (int) (dm.heightPixels / dm.density) - 48;
				height -= 45;
				int pixelWidth = dm.widthPixels;
				jsonBuilder.append("\"screen_width\":" + width + ",");
				jsonBuilder.append("\"screen_height\":" + height + ",");
				jsonBuilder.append("\"width_pixel\":" + pixelWidth + ",");
				// Without content only a header document of id, title, source, date and vote
				// counts is sent, and contentLoaded stays false until the page reports it has
				// loaded.
				if (TextUtils.isEmpty(content)) {
					minHeight = 30;
					docEmpty = TextUtils.isEmpty(newsDoc.title)
							|| newsDoc.title.startsWith("一点");

					if (!docEmpty) {
						docEmpty = false;
						contentLoaded = false;
						try {
							JSONObject object = new JSONObject();
							object.put("docid", newsDoc.docId);
							object.put("title", newsDoc.title);
							object.put("source", newsDoc.source);
							// The date is sent with the time zone offset appended after a space.
							object.put("date", newsDoc.date + " " + DateUtil.getTimeZoneOffset());
							object.put("is_up", newsDoc.isUp);
							object.put("up", newsDoc.upCount);
							object.put("is_down", newsDoc.isDown);
							object.put("down", newsDoc.downCount);
							jsonBuilder.append("\"document\":");
							jsonBuilder.append(object.toString());
							contentLoaded = false;
						} catch (JSONException e) {
						}
					} else {
						docEmpty = true;
					}
					if (DEBUG) {
						Logger2.debug(TAG,
								"** content empty, js load not finished");
					}

				} else {
					if (DEBUG) {
						Logger2.debug(TAG,
								"** content not empty, js load finish set to true");
					}
					docEmpty = false;
					contentLoaded = true;
					jsonBuilder.append("\"document\":");

					// The content must be JSON object text starting with "{": that brace is
					// dropped and the vote fields put before the rest, so {"title":"x"} with up 5
					// and down 0 becomes
					// {"is_up":false,"up":5,"is_down":false,"down":0,"title":"x"}.
					content = "{\"is_up\":" + newsDoc.isUp + ",\"up\":" + newsDoc.upCount + ",\"is_down\":" + newsDoc.isDown + ",\"down\":" + newsDoc.downCount + "," + (content != null ? content.substring(1) : "");
					jsonBuilder.append(content);
				}

				jsonBuilder.append("}");
				if (template != null) {
					html = template.replace("######", jsonBuilder.toString());
					Logger2.debug(TAG, "** call webview to load content");
					try {
						if (TextUtils.isEmpty(html)) {
							webView.loadUrl("about:blank");
						} else {
							// A null base URL is used here, unlike the prefetch path in loadUrl().
							webView.loadDataWithBaseURL(null, html,
									"text/html", "UTF-8", null);
							loadStartTime = System.currentTimeMillis();

						}
					} catch (Exception e) {
					}
					Logger2.debug(TAG, "** after call webview load content");
				} 
			}
		}

	}

	/**
	 * The only call passes false, false, which writes "no_image" as the opposite of
	 * isImageLoadAllowed(); with ensureOpen and ensureClose both true it always writes false.
	 */
	private void appendNoImage(boolean ensureOpen, boolean ensureClose) {
		if (ensureOpen) {
			if (ensureClose) {
				jsonBuilder.append("\"no_image\":false,");
			} else {
				if (NetworkUtil.isImageLoadAllowed()) {
					jsonBuilder.append("\"no_image\":false,");
				} else {
					jsonBuilder.append("\"no_image\":true,");
				}
			}
		} else if (!NetworkUtil.isImageLoadAllowed()) {
            jsonBuilder.append("\"no_image\":true,");
        } else {
			jsonBuilder.append("\"no_image\":false,");
		}
	}


	/**
	 * Returns the stored finish time once onPageLoaded() has run, otherwise the time elapsed since
	 * loadStartTime.
	 */
	public long getLoadTime(){
		return finishTime != 0 ? finishTime : System.currentTimeMillis() - loadStartTime;
	}

	public long getDisplayTime() {
		return loadEndTime != 0 ? loadEndTime : System.currentTimeMillis() - loadStartTime;
	}

	@Override
	public void onLoadError(int errCode, String desc, String failingUrl) {
        Logger2.debug(TAG, "Page load error.");
		loadingView.setVisibility(View.GONE);
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	/**
	 * Data equal to the current cardData is ignored, so rebinding the same card does not reload.
	 * The list must be a NewsContentRecyclerView because of the cast below.
	 */
	public void bind(CommentRecyclerView recyclerView, CardViewHolder viewHolder, CardData data, NewsActivity activity) {
        if (DEBUG) {
            Logger2.debug(TAG, "onBind called");
        }
		if (data != null && !data.equals(this.cardData)) {
            showLoading();
            // A WebView is only swapped when an earlier article was shown and the holder asks for
            // it; the request is then cleared.
            if (this.cardData != null && viewHolder.needsRebind()) {
                replaceWebView();
                viewHolder.setNeedsRebind(false);
            }

            if (DEBUG) {
                Logger2.debug(TAG, "onBind called. Update webView");
            }
            cardData = data;
			newsDoc = cardData.newsItem;

			this.recyclerView = (NewsContentRecyclerView) recyclerView;
			setData(cardData.template, newsDoc, cardData.channelId, cardData.channelName, activity, cardData.reload, cardData.hasComments);
			WebSettings setting = webView.getSettings();
			// Undoes the LOAD_NO_CACHE mode that a retry click sets, so only the retried load
			// skips the cache.
			if (setting != null && setting.getCacheMode() == WebSettings.LOAD_NO_CACHE ){
				setting.setCacheMode(WebSettings.LOAD_DEFAULT);
			}
			scheduleHeightCheck();
		}
	}
	public void setData(String template, NewsItem newsItem, String channelId, String channelName, NewsActivity activity, boolean reloadHtml, boolean hasComments){

		this.newsDoc = newsItem;
		this.activity = activity;
		this.channelId = channelId;
		this.channelName = channelName;
		this.hasComments = hasComments;
		this.template = template;

		if (newsDoc!= null){
			Logger2.error(TAG, "*** media type: " + newsDoc.mediaType);
			// firstLoad has to be set before loadContent() runs, because it chooses the load path.
			firstLoad = newsDoc.hasHtmlContent();
			webViewClient.prepare(newsDoc.docId, newsDoc.url);
			webViewClient.setImageProxyEnabled(newsDoc.imageProxy);
			loadContent(reloadHtml);
			// Passes the recyclerView field, which bind() sets before calling this method.
			this.activity.setCommentView(recyclerView);
		}
	}

	/**
	 * An empty channelId starts a keyword list (mode 3) with channelName as the keyword plus this
	 * card's channel and doc id; otherwise the channel is opened directly. Each case reports a
	 * different click event, and newsDoc must be set.
	 */
	public void openChannel(String channelId, String channelName) {
		int mode = 0;

		if (TextUtils.isEmpty(channelId)) {
			mode = 3;
		}
		Intent intent = new Intent(activity, ContentListActivity.class);
		intent.putExtra("source_type", mode);
		if (mode == 3) {
			intent.putExtra("keywords", channelName);
			intent.putExtra("doc_channelid", this.channelId);
			intent.putExtra("doc_docid", newsDoc.docId);
		} else {
			intent.putExtra("channelid", channelId);
			intent.putExtra("channelname", channelName);
		}
		activity.startActivity(intent);
		if (mode == 3) {
			StatEvents.reportClickWord(activity, channelName, newsDoc.docId, this.channelId, "newsContentView");
		} else {
			StatEvents.reportClickChannel(activity, newsDoc.channelId, null, "top",
					"newsContentView");
		}
		StatEvents.reportEvent("docRelateChannel");
	}

	@Override
	public void onClick(View arg0) {
		if (HipuApplication.getInstance().getNetworkAvailable()) {
			showLoading();
			Logger2.debug(TAG, "Clear cache and reload web page.");
			webView.clearCache(true);
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			loadContent(false);
			scheduleHeightCheck();
			StatEvents.reportKeyValueEvent(itemView.getContext(), "WebViewFailed", "click", "true");
		} else {
			ToastUtils.showToast("没有网络连接", false);
		}
	}

	@Override
	public void onPageLoaded() {
        contentLoaded = true;
		finishTime = System.currentTimeMillis() - loadStartTime;
		Logger2.debug(TAG, "Page loaded finished." + finishTime + "ms");
	}

	public boolean hasLoaded() {
		return finishTime != 0;
	}

	/**
	 * Loading runs through ArticleLoadTask 200 ms later; nothing happens when there is no WebView.
	 */
	public void requestArticle(){
		if (webView != null){
			webView.postDelayed(new ArticleLoadTask(this),200) ;
		}
	}

	public void clearPage(){
		try {
			webView.loadUrl("about:blank");
		} catch (Exception e){}
	}

	public void refreshRecycler(){
		recyclerView.scrollToWebView();
	}

	/**
	 * Scrolls the list back to the web view before blanking the page.
	 */
	public void resetAll(){
		refreshRecycler();
		clearPage();
	}


	/**
	 * Changes font and night styling without a reload by calling the page's i_style function with
	 * the class string appendStyle() builds; the trailing void(0) keeps the javascript: URL from
	 * replacing the page with its result.
	 */
	public void applyStyle(){
		int fontSize = HipuApplication.getInstance().fontSize;
		StringBuilder b = new StringBuilder();
		b.append("f-");
		b.append(fontSize + 1);
		if (isNight) {
			b.append(" night");
		}
		webView.loadUrl("javascript:i_style('" + b.toString() + "');void(0)" );
	}


}
