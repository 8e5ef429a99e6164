/*
 * Opens a news list on a screen of its own and shows the list's loading state. The static launch
 * methods pack a Channel into intent extras whose keys depend on the source type. onCreate reads
 * those extras back, picks a title and hands the whole bundle to the NewsListView. The activity
 * then serves as the list's StatusListener: setLoading drives the progress bar, and setEmpty and
 * showMessage drive the empty text. onResume and onDestroy pass the lifecycle on to the list view.
 */
package com.wellatro.lrst.ui.lists;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.HipuBaseActivity;
import com.wellatro.lrst.ui.newslist.NewsListView;

import unnamed.Channel;
import unnamed.StatusListener;

/**
 * One news list on a screen of its own: a channel (source_type 0), a keyword (3), a topic (5, or
 * 15 for a pushed topic) or a source (7). The intent extras are the list's params (channelid,
 * channelname, keywords, wordId, sourcename, doc_channelid, doc_docid) and go to the NewsListView
 * as they are; PT is the push tag. The title is the channel name, else the keyword, else the
 * source.
 */
public class ContentListActivity extends HipuBaseActivity implements StatusListener {

    private NewsListView newsListView;
    private TextView titleView;
    private TextView emptyView;
    private ProgressBar progressBar;

    public static void launch(Activity activity, Channel channel, int sourceType) {
        launch(activity, channel, sourceType, null);
    }

    /**
     * @param name the title, and for a keyword or source list its word or source; null takes the
     *             channel's name
     */
    public static void launch(Activity activity, Channel channel, int sourceType, String name) {
        // A null activity or channel makes the launch do nothing at all.
        if (activity == null || channel == null) {
            return;
        }
        // After this fallback, name is the title in every branch below; it can still be empty if
        // the channel has no name either.
        if (TextUtils.isEmpty(name)) {
            name = channel.name;
        }
        Intent intent = new Intent(activity, ContentListActivity.class);
        intent.putExtra("source_type", sourceType);
        // Keyword lists send the channel's word when it is set, else the name. For example, an
        // empty word with name "x" sends keywords "x" and channelname "x".
        if (sourceType == 3 || sourceType == 2) {
            intent.putExtra("keywords", !TextUtils.isEmpty(channel.word) ? channel.word : name);
            intent.putExtra("wordId", channel.wordId);
            intent.putExtra("channelname", name);
        } else if (sourceType == 7) {
            intent.putExtra("sourcename", name);
        } else {
            // When both are set, channel.id wins over channel.channelId.
            intent.putExtra("channelid", !TextUtils.isEmpty(channel.id) ? channel.id : channel.channelId);
            intent.putExtra("channelname", name);
        }
        activity.startActivity(intent);
        // The transition has to follow startActivity to apply to that start.
        activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
    }

    public static void startWithChannel(Activity activity, Channel channel, int sourceType) {
        launch(activity, channel, sourceType, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base class runs its
        // onCreate.
        pageName = "uiContentList";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_list);
        if (nightMode) {
            findViewById(R.id.content_list_root).setBackgroundColor(
                    getResources().getColor(R.color.card_background_night));
        }

        titleView = (TextView) findViewById(R.id.content_list_title);
        emptyView = (TextView) findViewById(R.id.content_list_empty);
        progressBar = (ProgressBar) findViewById(R.id.content_list_progress);
        newsListView = (NewsListView) findViewById(R.id.content_list_view);

        Intent intent = getIntent();
        Bundle params = intent.getExtras();
        // An intent without extras gives an empty bundle, so the list gets source type 0 and every
        // lookup below returns null.
        if (params == null) {
            params = new Bundle();
        }
        int sourceType = params.getInt("source_type", 0);

        // The title order is channelname, then keywords, then sourcename, taking the first one
        // that is non-empty.
        String title = params.getString("channelname");
        if (TextUtils.isEmpty(title)) {
            title = params.getString("keywords");
        }
        if (TextUtils.isEmpty(title)) {
            title = params.getString("sourcename");
        }
        titleView.setText(title);

        // The listener is set before setParams, so status calls made by the first load already
        // reach this activity.
        newsListView.setStatusListener(this);
        newsListView.setPtTag(params.getString("PT"));
        newsListView.setParams(sourceType, params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        newsListView.resume();
    }

    @Override
    protected void onDestroy() {
        // The list is torn down before the base activity's own onDestroy.
        newsListView.destroy();
        super.onDestroy();
    }

    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        // Starting a load hides the empty text, but ending one does not bring it back; only
        // setEmpty does that.
        if (loading) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setEmpty(boolean empty) {
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMessage(String message) {
        // Only the text changes; whether it shows is left to setEmpty.
        emptyView.setText(message);
    }
}
