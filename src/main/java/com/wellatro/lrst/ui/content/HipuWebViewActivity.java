/*
 * Shows a web page inside the app, with back, forward, refresh and close controls. launch packs
 * the URL, an ad card and a cid into an Intent. onCreate reads them back, builds the layout,
 * attaches the WebView clients and two JavaScript objects, and then calls loadUrl, which either
 * loads the page with the stored headers or hands APK links to the system. Leaving through
 * onBackPressed blanks the page before finishing, and detaching from the window blanks and
 * destroys the WebView.
 */
package com.wellatro.lrst.ui.content;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.ui.HipuBaseActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.AdCardData;
import unnamed.DeviceFeatures;
import unnamed.HipuWebViewClient;
import unnamed.JsLogInterface;
import unnamed.Logger2;
import unnamed.StatEvents;
import unnamed.WebViewChromeClient;
import unnamed.WebViewJsBridge;
import unnamed.WebViewTabListener;

public class HipuWebViewActivity extends HipuBaseActivity {
    private static final String TAG = HipuWebViewActivity.class.getSimpleName();
    protected WebView webView;
    /**
     * Read from the "result" bundle in onCreate; stays null when the intent carries no such
     * bundle.
     */
    public AdCardData card;
    /**
     * Holds -1 when the starting intent has no "cid" extra.
     */
    public long cid;
    /**
     * Extra request headers for loadUrl. onCreate adds a single Referer entry, so the
     * header-taking load is used only after onCreate has run.
     */
    public Map<String, String> headers;
    /**
     * Starts false and is not changed anywhere in this class.
     */
    public boolean pageFinished;
    public ProgressBar progressBar;

    public String url;
    /** The page now loading or shown; the bridge hands the session id only to the app's hosts. */
    public volatile String pageUrl;
    ImageButton backButton;
    ImageButton forwardButton;
    public View toolbarView;

    public HipuWebViewActivity() {
        this.headers = new HashMap<>();
        this.progressBar = null;
        this.backButton = null;
        this.forwardButton = null;
        this.card = null;
        this.pageFinished = false;
    }

    /**
     * The card goes inside a Bundle under "result" because onCreate reads it back with
     * getBundleExtra("result") and then getSerializable("card"). Both keys must stay in step with
     * onCreate.
     */
    public static void launch(Context context, String url, AdCardData card, long cid) {
        Intent intent = new Intent(context, HipuWebViewActivity.class);
        intent.putExtra("url", url);
        Bundle bundle = new Bundle();
        bundle.putSerializable("card", card);
        intent.putExtra("result", bundle);
        intent.putExtra("cid", cid);
        context.startActivity(intent);
    }

    /**
     * Static entry point that lets code outside this class run the private updateNavButtons.
     */
    public static void refreshNavButtonsFrom(HipuWebViewActivity activity) {
        activity.updateNavButtons();
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Shows the bar already at 5 so a little progress is visible at once, before the page reports
     * its own. Called before back, forward and reload.
     */
    private void showProgress() {
        this.progressBar.setVisibility(View.VISIBLE);
        this.progressBar.setProgress(5);
    }

    /**
     * Each button is null-checked because findViewById may not find it in the layout. Each one
     * mirrors the WebView history: on the first page canGoBack is false, so back is disabled.
     */
    private void updateNavButtons() {
        if (this.forwardButton != null) {
            if (this.webView.canGoForward()) {
                this.forwardButton.setEnabled(true);
            } else {
                this.forwardButton.setEnabled(false);
            }
        }
        if (this.backButton != null) {
            if (this.webView.canGoBack()) {
                this.backButton.setEnabled(true);
            } else {
                this.backButton.setEnabled(false);
            }
        }
    }

    @TargetApi(14)
    private void setupSmartbar() {
        View smartbar = findViewById(2131230839);
        // Only when the layout contains this view are the tabs set up; otherwise the method does
        // nothing.
        if (smartbar != null) {
            ActionBar actionBar = getActionBar();
            if (actionBar == null) {
                Logger2.warn(TAG, "Smartbar not found.");
                return;
            }
            // The in-layout view is hidden because the three action bar tabs added below take its
            // place. All three tabs share one listener.
            smartbar.setVisibility(View.GONE);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            WebViewTabListener tabListener = new WebViewTabListener(this);
            actionBar.addTab(actionBar.newTab().setIcon(2130838190).setTabListener(tabListener));
            actionBar.addTab(actionBar.newTab().setIcon(2130838187).setTabListener(tabListener));
            actionBar.addTab(actionBar.newTab().setIcon(2130838185).setTabListener(tabListener));
            actionBar.setNavigationMode(2);
            DeviceFeatures.setTabsAtBottom(actionBar, true);
        }
    }

    // APK links are handed to the system instead of being loaded in the WebView.
    public void loadUrl(String url) {
        // A null or empty URL is ignored.
        if (!TextUtils.isEmpty(url)) {
            if (!url.endsWith("newsportal.apk")) {
                if (!url.endsWith("portal.apk")) {
                    // An empty header map means the plain load, which is the case before onCreate
                    // has added the Referer.
                    if (this.headers.size() != 0) {
                        this.webView.loadUrl(url, this.headers);
                        return;
                    } else {
                        this.webView.loadUrl(url);
                        return;
                    }
                }
            }
            // Starts a VIEW intent from the WebView's context so the system opens the APK link
            // instead of the WebView.
            this.webView.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        }
    }

    public void goBack(View view) {
        // The progress bar is shown only when there is history to move through, so a press with
        // nothing to go back to changes nothing.
        if (this.webView.canGoBack()) {
            showProgress();
            this.webView.goBack();
        }
    }

    public void goForward(View view) {
        if (this.webView.canGoForward()) {
            showProgress();
            this.webView.goForward();
        }
    }

    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Replaces the current page with a blank one before finishing, so the page's content stops
        // while the exit runs.
        this.webView.loadUrl("about:blank");
        super.onBackPressed();
        // Passes 0 for the enter animation and sets only the exit animation.
        overridePendingTransition(0, 2130968597);
    }

    @Override
    @TargetApi(11)
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place when the base class's
        // onCreate runs.
        this.pageName = "uiWebView";
        super.onCreate(savedInstanceState);
        boolean useActionBar = DeviceFeatures.hasSmartBar();
        // Window features must be requested before setContentView, which is why this comes before
        // the layout is set.
        if (useActionBar) {
            getWindow().requestFeature(8);
        } else {
            getWindow().requestFeature(1);
        }
        if (HipuApplication.applyStatusBarStyle(this, true)) {
            getWindow().getDecorView().setBackgroundColor(getResources().getColor(2131427348));
        }
        setContentView(2130903268);
        this.webView = (WebView) findViewById(2131231082);
        this.progressBar = (ProgressBar) findViewById(2131230863);
        this.backButton = (ImageButton) findViewById(2131231085);
        this.forwardButton = (ImageButton) findViewById(2131231086);
        this.toolbarView = findViewById(2131230905);
        // The toolbar is hidden here and again in every onResume.
        if (this.toolbarView != null) {
            this.toolbarView.setVisibility(View.GONE);
        }
        if (Build.VERSION.SDK_INT >= 14 && useActionBar) {
            setupSmartbar();
        }
        Intent intent = getIntent();
        this.url = intent.getStringExtra("url");
        this.cid = intent.getLongExtra("cid", -1L);
        this.headers.put("Referer", "http://www.news-portal.example/");
        this.webView.setWebChromeClient(new WebViewChromeClient(this));
        Bundle result = intent.getBundleExtra("result");
        if (result != null) {
            this.card = (AdCardData) result.getSerializable("card");
        }
        // The clients and JavaScript objects are attached before loadUrl below, so the first load
        // already uses them. Page scripts see the objects under the names "container" and
        // "android".
        this.webView.setWebViewClient(new HipuWebViewClient(this));
        this.webView.addJavascriptInterface(new WebViewJsBridge(this), "container");
        this.webView.addJavascriptInterface(new JsLogInterface(this), "android");
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Content access is turned off only on API levels above 10.
        if (Build.VERSION.SDK_INT > 10) {
            webSettings.setAllowContentAccess(false);
        }
        webSettings.setBuiltInZoomControls(true);
        loadUrl(this.url);
        StatEvents.reportEvent(this, "PageWebView");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Blanks the page before destroying it. Exceptions are printed and swallowed so detaching
        // still finishes.
        if (this.webView != null) {
            try {
                this.webView.loadUrl("about:blank");
                this.webView.destroy();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void onRefresh(View view) {
        showProgress();
        this.webView.reload();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the toolbar again each time the activity resumes.
        this.toolbarView.setVisibility(View.GONE);
    }
}
