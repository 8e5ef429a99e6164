/*
 * A web view screen for ads. Every back action blanks the page and returns RESULT_OK to the caller
 * instead of stepping back through the web history.
 */
package com.wellatro.lrst.ui.content;

import android.os.Bundle;
import android.view.View;

import unnamed.StatEvents;

public class AdWebViewActivity extends HipuWebViewActivity {
    private static final String TAG = AdWebViewActivity.class.getSimpleName();

    @Override
    public void onBack(View view) {
        webView.loadUrl("about:blank");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        onBack(null);
    }

    @Override
    public void onCreate(Bundle savedState) {
        // Assigned before super.onCreate, as the other screens in this package also do.
        pageName = "uiAdWebView";
        super.onCreate(savedState);
        StatEvents.reportEvent(this, "PageAdWebView");
    }
}
