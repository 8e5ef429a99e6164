/*
 * Hosts a WebView that loads a fixed events page with JavaScript, DOM storage and database storage
 * enabled, and exposes two bridge objects to its scripts under the names "container" and
 * "android". The page's web client, chrome client and swipe listener are separate classes that
 * each receive this activity, and the public fields progressBar, loaded and pageUrl are open to
 * them. openContentList is public so outside code can open the content list screen for a channel
 * or keyword. Going back and detaching from the window both load a blank page into the WebView,
 * and detaching also destroys it.
 */
package com.wellatro.lrst.ui.settings;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.HipuBaseActivity;
import com.wellatro.lrst.ui.lists.ContentListActivity;
import com.wellatro.lrst.ui.widgets.SwipableVerticalLinearLayout;

import unnamed.AndroidJsBridge;
import unnamed.ContainerJsBridge;
import unnamed.EventChromeClient;
import unnamed.EventSwipeListener;
import unnamed.EventWebViewClient;
import unnamed.StatEvents;

// 处理活动
public class HuoDongActivity extends HipuBaseActivity {
    private static final String simpleName = HuoDongActivity.class.getSimpleName();

    /**
     * Assigned in onCreate just before the first load; onRefresh does nothing while it is empty.
     */
    public String eventUrl;
    /** The page now loading or shown; the bridge hands the session id only to the events host. */
    public volatile String pageUrl;

    protected WebView webView;
    public ProgressBar progressBar = null;
    public boolean loaded = false;
    SwipableVerticalLinearLayout swipeLayout = null;

    public static String getSimpleName() {
        return simpleName;
    }

    /**
     * A null or empty channel_id selects source_type 3 and sends channel_name as "keywords";
     * otherwise source_type is 0 and both "channelid" and "channelname" are sent. Example: ("",
     * "sports", x) opens a keyword list for "sports".
     */
    public void openContentList(String channel_id, String channel_name, String description) {
        int source_type = 0;
        if (TextUtils.isEmpty(channel_id)) {
            source_type = 3;
        }
        Intent intent = new Intent(HuoDongActivity.this, ContentListActivity.class);
        intent.putExtra("source_type", source_type);
        if (source_type == 3) {
            intent.putExtra("keywords", channel_name);
        } else {
            intent.putExtra("channelid", channel_id);
            intent.putExtra("channelname", channel_name);
        }

        startActivity(intent);
    }

    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Replaces the current page with a blank one before the activity finishes.
        webView.loadUrl("about:blank");
        super.onBackPressed();

        overridePendingTransition(0, 2130968597);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.pageName = "uiActivity";
        super.onCreate(savedInstanceState);

        if (super.nightMode) {
            if (HipuApplication.applyStatusBarStyle(HuoDongActivity.this, false)) {
                getWindow().getDecorView().setBackgroundColor(
                        getResources().getColor(2131427383));
            }
        } else {
            if (HipuApplication.applyStatusBarStyle(HuoDongActivity.this, true)) {
                getWindow().getDecorView().setBackgroundColor(
                        getResources().getColor(2131427365));
            }
        }

        // Theme applied before setContentView so the inflated layout picks it up.
        applyTheme();
        setContentView(2130903269);
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        swipeLayout = (SwipableVerticalLinearLayout) findViewById(R.id.layout_parent);
        swipeLayout.setOnSwipingListener(new EventSwipeListener(this));
        getIntent();

        eventUrl = "https://m.newsportal.example/events?ver=1426128320090";

        webView.setWebChromeClient(new EventChromeClient(this));
        webView.setWebViewClient(new EventWebViewClient(this));
        // Interfaces added through addJavascriptInterface become visible to scripts from the next
        // page load, so they are registered before loadUrl.
        webView.addJavascriptInterface(new ContainerJsBridge(HuoDongActivity.this), "container");
        webView.addJavascriptInterface(new AndroidJsBridge(HuoDongActivity.this, null), "android");

        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDatabaseEnabled(true);
        ws.setDomStorageEnabled(true);
        int sysVersion = Build.VERSION.SDK_INT;
        if (sysVersion > 10) {
            ws.setAllowContentAccess(false);
        }
        ws.setBuiltInZoomControls(false);

        webView.loadUrl(eventUrl);

        StatEvents.reportEvent(this, "PageActivityView");
    }

    @Override
    public void onDetachedFromWindow() {
        // Blanks and destroys the WebView when the window goes away; any exception from these
        // calls is only printed.
        super.onDetachedFromWindow();
        try {
            if (webView != null) {
                webView.loadUrl("about:blank");
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onRefresh(View view) {
        // Reloads whatever page the WebView currently shows, which need not be eventUrl, and shows
        // the progress bar first.
        if (!TextUtils.isEmpty(eventUrl) && webView != null) {
            progressBar.setVisibility(View.VISIBLE);
            webView.reload();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
