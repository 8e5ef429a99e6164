/*
 * A news-list card for test items that shows a title, a vote count, two text lines, an optional
 * action label and an optional image. setItemData unpacks the article's TestingCardData, finds the
 * views once and then fills them. A tap anywhere on the card or on its action view opens the
 * article through the list and logs an event.
 */
package com.wellatro.lrst.ui.newslist.cardWidgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.image.YdNetworkImageView;
import com.wellatro.lrst.ui.newslist.NewsListView;

import unnamed.AdUploader;
import unnamed.NetworkUtil;
import unnamed.NewsItem;
import unnamed.NewsListItem;
import unnamed.StatEvents;
import unnamed.TestingCardData;

public class TestingCardView extends RelativeLayout implements View.OnClickListener {
    /**
     * Guards bindViews so lookups, text sizes and click listeners are set up only for the first
     * item bound to this view.
     */
    public boolean viewsBound;
    private NewsListView listView;
    private NewsListItem newsItem;
    private NewsItem article;
    private TestingCardData cardData;
    protected boolean nightMode;
    private TextView titleView;
    private TextView voteCountView;
    private YdNetworkImageView thumbView;
    private TextView summaryView;
    private TextView sourceView;
    private TextView actionView;

    public TestingCardView(Context context) {
        this(context, null);
    }

    public TestingCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.viewsBound = false;
        this.listView = null;
        this.newsItem = null;
        this.article = null;
        this.cardData = null;
        this.nightMode = false;
        this.titleView = null;
        this.voteCountView = null;
        this.thumbView = null;
        this.summaryView = null;
        this.sourceView = null;
        this.actionView = null;
        loadNightMode();
    }

    public TestingCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.viewsBound = false;
        this.listView = null;
        this.newsItem = null;
        this.article = null;
        this.cardData = null;
        this.nightMode = false;
        this.titleView = null;
        this.voteCountView = null;
        this.thumbView = null;
        this.summaryView = null;
        this.sourceView = null;
        this.actionView = null;
        loadNightMode();
    }

    private void loadNightMode() {
        this.nightMode = HipuApplication.getInstance().nightMode;
    }

    /**
     * Text sizes are applied here once, not on each bind, so a later change to the app text size
     * does not reach a card that is already bound.
     */
    private void bindViews() {
        if (!this.viewsBound) {
            this.viewsBound = true;
            this.titleView = (TextView) findViewById(2131230771);
            this.voteCountView = (TextView) findViewById(2131230852);
            this.thumbView = (YdNetworkImageView) findViewById(2131230824);
            this.summaryView = (TextView) findViewById(2131230787);
            this.summaryView.setTextSize(HipuApplication.getInstance().getTextSizeSp());
            this.sourceView = (TextView) findViewById(2131230781);
            // The second line is 5 smaller than the first, so 18 gives 13.
            this.sourceView.setTextSize(HipuApplication.getInstance().getTextSizeSp() - 5.0F);
            this.actionView = (TextView) findViewById(2131230854);
            this.actionView.setOnClickListener(this);
            // The card itself and its action view both route to onClick, which does the same thing
            // for either.
            setOnClickListener(this);
        }
    }

    /**
     * The summary colour depends on AdUploader.isVoted for this article, as on the PK card, while
     * the title colour depends only on night mode.
     */
    private void bindData() {
        if (this.newsItem != null) {
            updateTextColor(this.summaryView, AdUploader.isVoted(this.article.docId));
            this.titleView.setText(this.cardData.title);
            this.titleView.setVisibility(View.VISIBLE);
            if (this.nightMode) {
                this.titleView.setTextColor(getResources().getColor(2131427374));
            } else {
                this.titleView.setTextColor(getResources().getColor(2131427355));
            }
            // The count comes straight from the card data, with no stored-count comparison.
            this.voteCountView.setText(getResources().getString(2131296671) + this.cardData.voteCount);
            this.summaryView.setText(this.cardData.leftText);
            this.sourceView.setText(this.cardData.rightText);
            // An empty action text hides the action view; otherwise the view shows that text.
            if (TextUtils.isEmpty(this.cardData.actionText)) {
                this.actionView.setVisibility(View.GONE);
            } else {
                this.actionView.setText(this.cardData.actionText);
                this.actionView.setVisibility(View.VISIBLE);
            }
            loadImage();
        }
    }

    /**
     * Unlike PKCardView, this does not check the list's loading state. A URL starting with "http:"
     * is loaded with true as the third argument, and any other non-empty URL with false.
     */
    private void loadImage() {
        if (NetworkUtil.isImageLoadAllowed()) {
            if (TextUtils.isEmpty(this.cardData.imageUrl)) {
                this.thumbView.setVisibility(View.GONE);
                return;
            }
            this.thumbView.setVisibility(View.VISIBLE);
            if (this.cardData.imageUrl.startsWith("http:")) {
                this.thumbView.setImageUrl(this.cardData.imageUrl, 3, true);
                return;
            } else {
                this.thumbView.setImageUrl(this.cardData.imageUrl, 3, false);
                return;
            }
        }
        this.thumbView.setVisibility(View.GONE);
    }

    /**
     * Colour choice matches PKCardView's updateOptionColor: voted or not, crossed with night mode.
     */
    protected void updateTextColor(TextView view, boolean isVoted) {
        if (isVoted) {
            if (this.nightMode) {
                view.setTextColor(getResources().getColor(2131427378));
            } else {
                view.setTextColor(getResources().getColor(2131427359));
            }
        } else if (this.nightMode) {
            view.setTextColor(getResources().getColor(2131427377));
        } else {
            view.setTextColor(getResources().getColor(2131427358));
        }
    }

    @Override
    public void onClick(View v) {
        this.listView.openNews(this.newsItem, false);
        StatEvents.reportEvent(getContext(), "viewTestingCard");
    }

    public void setItemData(NewsListView listView, NewsListItem newsItem) {
        this.listView = listView;
        this.newsItem = newsItem;
        // The item's data must be a NewsItem whose extra is a TestingCardData.
        this.article = (NewsItem) this.newsItem.data;
        this.cardData = (TestingCardData) this.article.extra;
        bindViews();
        bindData();
    }
}
