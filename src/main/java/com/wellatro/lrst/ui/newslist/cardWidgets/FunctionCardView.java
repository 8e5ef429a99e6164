/*
 * Renders a function card from a FunctionCardData: an optional icon, a title and an action button.
 * setItemData unwraps the list item's NewsItem and its extra, looks up the child views on the
 * first call, then binds the text, the read-state color and the icon. A click on the card or on
 * its button reaches onClick. onClick opens an activity chosen by the data's action string and
 * reports a matching statistics event.
 */
package com.wellatro.lrst.ui.newslist.cardWidgets;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.image.YdNetworkImageView;
import com.wellatro.lrst.ui.content.HipuWebViewActivity;
import com.wellatro.lrst.ui.guide.PickChannelByRoleActivity;
import com.wellatro.lrst.ui.navibar.ChannelGroupCreateActivity;
import com.wellatro.lrst.ui.newslist.NewsListView;
import com.wellatro.lrst.ui.search.CategoryChannelListActivity;

import unnamed.AccountManager;
import unnamed.NewsListItem;
import unnamed.NewsItem;
import unnamed.FunctionCardData;
import unnamed.StatEvents;
import unnamed.NetworkUtil;

public class FunctionCardView extends LinearLayout implements View.OnClickListener {
    public boolean nightMode = false;

    private FunctionCardData functionData = null;
    private NewsListView listView = null;
    private NewsListItem cardItem = null;
    private NewsItem newsItem = null;

    private TextView titleView = null;
    private YdNetworkImageView iconView = null;
    private TextView actionView = null;

    public FunctionCardView(Context context) {
        this(context, null);
    }

    public FunctionCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public FunctionCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * On the first call this finds the child views and registers this card as the click listener
     * for both the action button and the whole card.
     */
    private void initViews() {
        if (nightMode == false) {
            nightMode = true;
            iconView = (YdNetworkImageView) findViewById(R.id.iv_icon);
            titleView = (TextView) findViewById(R.id.tv_function_title);
            actionView = (TextView) findViewById(R.id.videoListModeBtn);
            actionView.setOnClickListener(this);
            setOnClickListener(this);
        }
    }

    private void bindData() {
        // Nothing is bound until setItemData has supplied an item.
        if (cardItem == null) {
            return;
        }
        // The read state comes from AccountManager's visited record for this docId and only
        // affects the title color.
        boolean isRead = AccountManager.getInstance().isVisited(newsItem.docId);

        // A null or empty title hides the title view; otherwise the title uses the app-wide text
        // size in sp.
        if (TextUtils.isEmpty(functionData.title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setTextSize(HipuApplication.getInstance().getTextSizeSp());
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(functionData.title);
            applyTextColor(titleView, isRead);
        }
        // A null or empty action text hides the button, but the card itself stays clickable.
        if (TextUtils.isEmpty(functionData.actionText)) {
            actionView.setVisibility(View.GONE);
        } else {
            actionView.setVisibility(View.VISIBLE);
            actionView.setText(functionData.actionText);
        }

        loadIcon();

    }

    private void loadIcon() {
        // When NetworkUtil disallows image loading, the icon is hidden whatever the URL is.
        if (NetworkUtil.isImageLoadAllowed() == false) {
            iconView.setVisibility(View.GONE);
            return;
        }

        if (TextUtils.isEmpty(functionData.iconUrl) == false) {
            iconView.setVisibility(View.VISIBLE);
            // Only URLs starting with "http:" take the true flag; an https URL does not match this
            // prefix and takes the false branch.
            if (functionData.iconUrl.startsWith("http:")) {
                iconView.setImageUrl(functionData.iconUrl, 1, true);
            } else {
                iconView.setImageUrl(functionData.iconUrl, 1, false);
            }
        } else {
            iconView.setVisibility(View.GONE);
        }
    }


    /**
     * Picks one of four colors from the read flag and the app's current night mode, which is read
     * fresh on each call.
     */
    protected void applyTextColor(TextView textView, boolean isRead) {
        boolean nightMode = HipuApplication.getInstance().nightMode;
        if (isRead) {
            if (nightMode) {
                textView.setTextColor(getResources().getColor(R.color.list_title_read_night_default));
            } else {
                textView.setTextColor(getResources().getColor(R.color.list_title_read_default));
            }
        } else {
            if (nightMode) {
                textView.setTextColor(getResources().getColor(R.color.list_title_unread_night_default));
            } else {
                textView.setTextColor(getResources().getColor(R.color.list_title_unread_default));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A null or empty action makes clicks do nothing, and an action outside the four handled
        // values also opens nothing and reports no event.
        if (TextUtils.isEmpty(functionData.action)) {
            return;
        }
        if ("explore".equals(functionData.action)) { // explore all channels
            Intent intent = new Intent(getContext(), CategoryChannelListActivity.class);
            getContext().startActivity(intent);
            StatEvents.reportKeyValueEvent(v.getContext(), "cardToExplore", "logMeta", functionData.logMeta);

        } else if ("group".equals(functionData.action)) { // to create group activity
            // The context must be an Activity for this cast, as it also must for the interest
            // branch below.
            ChannelGroupCreateActivity.startCreateGroup((Activity) getContext(), null);
            StatEvents.reportKeyValueEvent(v.getContext(), "cardToGroup", "logMeta", functionData.logMeta);

        } else if ("interest".equals(functionData.action)) { // to pick interest by role
            PickChannelByRoleActivity.launch((Activity) getContext());
            StatEvents.reportKeyValueEvent(v.getContext(), "cardToRole", "logMeta", functionData.logMeta);

        } else if ("browser".equals(functionData.action)) { // open the url in the web view
            // The browser event is reported even when the URL is empty and no page opens.
            if (TextUtils.isEmpty(functionData.url) == false) {
                Context context = getContext();
                Intent intent = new Intent(context, HipuWebViewActivity.class);
                intent.putExtra("url", functionData.url);
                context.startActivity(intent);
            }
            StatEvents.reportKeyValueEvent(v.getContext(), "cardToBrowser", "logMeta", functionData.logMeta);
        }
    }

    /**
     * Binds the card to the given list item.
     */
    public void setItemData(NewsListView pListView, NewsListItem data) {
        // The casts require a NewsItem whose extra is FunctionCardData; views are found before
        // binding because bindData uses them.
        this.listView = pListView;
        this.cardItem = data;
        newsItem = (NewsItem) data.data;
        functionData = (FunctionCardData) newsItem.extra;
        initViews();
        bindData();
    }
}
