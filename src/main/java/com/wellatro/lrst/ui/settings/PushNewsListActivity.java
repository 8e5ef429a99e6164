/*
 * Hosts the list of pushed news in a PushNewsListFragment and keeps the page title showing the
 * count of new pushes. The fragment is created with source_type 13 and reports back through
 * onListEvent, where event type 0 rewrites the title. Opening the page clears AccountManager's
 * hasNewPush flag. The back key, the back button and the swipe listener all leave through
 * onBackPressed with a custom exit transition.
 */
package com.wellatro.lrst.ui.settings;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.HipuBaseFragmentActivity;
import com.wellatro.lrst.ui.widgets.SwipableVerticalLinearLayout;

import unnamed.AccountManager;
import unnamed.StatEvents;
import unnamed.PushNewsListFragment;
import unnamed.NewsListFragment;
import unnamed.NewsListListener;
import unnamed.PushNewsSwipingListener;
import unnamed.PushNewsResumeRunnable;

public class PushNewsListActivity extends HipuBaseFragmentActivity implements NewsListListener {
    private NewsListFragment newsListFragment;
    private TextView titleView;

    @Override
    public void onListEvent(int type, Object extra) {
        // Only event type 0 is handled. The count suffix is added only when it is positive: 3
        // gives "title(3)" and 0 gives the bare title, whereas onCreate always appends the count,
        // even "(0)".
        if (type == 0) {
            Boolean resetUnreadMessages = (Boolean) extra;
            String title = getString(R.string.setting_push_news_title);
            if (AccountManager.getInstance().pushNewCount > 0) {
                title += "(" + AccountManager.getInstance().pushNewCount + ")";
            }
            titleView.setText(title);
        }
    }

    public void onBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 2130968597);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        pageName = "uiPushNewsList";
        super.onCreate(savedInstanceState);

        // Copied from the application so that onResume can spot a night mode change made while
        // this page was in the background.
        nightMode = HipuApplication.getInstance().nightMode;

        if (nightMode) {
            if (HipuApplication.applyStatusBarStyle(this, false)) {
                this.getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.status_bar_night));
            }
        } else {
            if (HipuApplication.applyStatusBarStyle(this, true)) {
                this.getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.status_bar));
            }
        }

        if (nightMode) {
            setContentView(R.layout.push_news_list_night);
        } else {
            setContentView(R.layout.push_news_list);
        }

        ((SwipableVerticalLinearLayout) findViewById(R.id.root)).setOnSwipingListener(new PushNewsSwipingListener(this));
        titleView = (TextView) findViewById(R.id.topTitle);
        titleView.setText(getString(R.string.setting_push_news_title) + "(" + AccountManager.getInstance().pushNewCount + ")");

        newsListFragment = new PushNewsListFragment();
        newsListFragment.setListListener(this);
        Bundle args = new Bundle();
        args.putInt("source_type", 13);
        newsListFragment.setArguments(args);
        // replace() puts the fragment into main_content, so when the activity is recreated the new
        // fragment takes the place of any old one there.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, newsListFragment).commit();

        StatEvents.reportEvent(this, "PagePushList");

        AccountManager.getInstance().hasNewPush = false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isHandled = false;

        // Back is handled on key-up and consumed here; any other key is passed to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack(null);
            isHandled = true;
        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }
        return isHandled;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onResume() {
        super.onResume();

        // On API 11 and later, a night mode change made elsewhere flips the local flag and posts
        // PushNewsResumeRunnable 1 ms later, after onResume has returned.
        if (HipuApplication.getInstance().nightMode != nightMode && android.os.Build.VERSION.SDK_INT > 10) {
            nightMode = !nightMode;
            new Handler().postDelayed(new PushNewsResumeRunnable(this), 1L);
        }
    }

}
