/*
 * A news-list card that shows a two-sided question with yes and no buttons, a running vote count
 * and an optional image. setItemData stores the list, position and item, unpacks the article and
 * its PkCardData, finds the child views once, fills them, then shows or hides the divider. A yes
 * or no tap sends a YesNoQuestionRequest, adds one to the local tally, records the vote through
 * AdUploader, and swaps the buttons for a result button that opens the article. A local broadcast
 * receiver is registered only while the view is attached to a window.
 */
package com.wellatro.lrst.ui.newslist.cardWidgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.image.YdNetworkImageView;
import com.wellatro.lrst.ui.newslist.NewsListView;

import unnamed.AccountManager;
import unnamed.AdUploader;
import unnamed.NetworkUtil;
import unnamed.NewsItem;
import unnamed.NewsListItem;
import unnamed.PkCardData;
import unnamed.PkVoteReceiver;
import unnamed.StatEvents;
import unnamed.ToastUtils;
import unnamed.YesNoQuestionRequest;

public class PKCardView extends RelativeLayout implements View.OnClickListener {
    /**
     * Built in both constructors with this card; onAttachedToWindow registers it with
     * LocalBroadcastManager and onDetachedFromWindow unregisters it, so the two calls must stay
     * paired.
     */
    private BroadcastReceiver voteReceiver;

    /**
     * Package-visible. bindData loads it from AdUploader.isVoted and a successful click sets it to
     * true; it decides whether updateVoteCount may use the stored count and whether the result
     * button replaces the vote buttons.
     */
    boolean hasVoted;
    /**
     * List position from setItemData; position 0 hides the divider.
     */
    private int position;
    private boolean voteYes;
    /**
     * Set by bindViews on its first run so that view lookups and listener setup happen once, even
     * when a recycled card is bound to a new item.
     */
    public boolean viewsBound;
    private NewsListView listView;
    private NewsListItem newsItem;
    private NewsItem article;
    private PkCardData cardData;
    protected boolean nightMode;
    private View dividerView;
    private TextView titleView;
    private TextView voteCountView;
    private YdNetworkImageView thumbView;
    private TextView leftOptionView;
    private TextView rightOptionView;
    private TextView yesButton;
    private TextView noButton;
    private ImageView voteImageView;
    private TextView resultButton;

    public PKCardView(Context context) {
        this(context, null);
    }

    public PKCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.viewsBound = false;
        this.listView = null;
        this.newsItem = null;
        this.article = null;
        this.cardData = null;
        this.nightMode = false;
        this.dividerView = null;
        this.titleView = null;
        this.voteCountView = null;
        this.thumbView = null;
        this.leftOptionView = null;
        this.rightOptionView = null;
        this.yesButton = null;
        this.noButton = null;
        this.voteImageView = null;
        this.resultButton = null;
        this.hasVoted = false;
        // Each card gets its own receiver, which holds a reference to this view.
        this.voteReceiver = new PkVoteReceiver(this);
        loadNightMode();
    }

    public PKCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.viewsBound = false;
        this.listView = null;
        this.newsItem = null;
        this.article = null;
        this.cardData = null;
        this.nightMode = false;
        this.dividerView = null;
        this.titleView = null;
        this.voteCountView = null;
        this.thumbView = null;
        this.leftOptionView = null;
        this.rightOptionView = null;
        this.yesButton = null;
        this.noButton = null;
        this.voteImageView = null;
        this.resultButton = null;
        this.hasVoted = false;
        this.voteReceiver = new PkVoteReceiver(this);
        loadNightMode();
    }

    /**
     * Static accessor for the bound article, which stays null until setItemData runs.
     */
    public static NewsItem getArticle(PKCardView view) {
        return view.article;
    }

    private void loadNightMode() {
        this.nightMode = HipuApplication.getInstance().nightMode;
    }

    /**
     * totalVotes is taken before the local tally grows. With 3 yes and 2 no, a yes tap passes 6
     * and voteType 1, so yesVotes becomes 4 and AdUploader.uploadVote receives the doc id, 1 and
     * 6.
     */
    private void recordVote(int totalVotes, int voteType) {
        if (voteType == 1) {
            this.cardData.yesVotes += 1;
        } else {
            this.cardData.noVotes += 1;
        }
        // onClick sets hasVoted only after this call, so on a first vote the refresh shows the
        // card's own sum without comparing it to the stored count.
        updateVoteCount();
        AdUploader.uploadVote(this.article.docId, voteType, totalVotes);
    }

    /**
     * Static way into the private visibility switch. true shows only the result button, and false
     * brings back the image and the yes and no buttons.
     */
    public static void applyResultVisibility(PKCardView view, boolean set) {
        view.setResultButtonVisibility(set);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before super keeps the receiver from getting broadcasts for a card that
        // has left the window.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.voteReceiver);
        super.onDetachedFromWindow();
    }

    /**
     * All lookups assume the card's layout holds these ids; the yes, no and result views share
     * this class's onClick, which tells them apart by id.
     */
    private void bindViews() {
        if (!this.viewsBound) {
            this.viewsBound = true;
            this.dividerView = findViewById(2131230783);
            this.titleView = (TextView) findViewById(2131230771);
            this.voteCountView = (TextView) findViewById(2131230852);
            this.thumbView = (YdNetworkImageView) findViewById(2131230824);
            this.leftOptionView = (TextView) findViewById(2131230787);
            this.rightOptionView = (TextView) findViewById(2131230781);
            this.yesButton = (TextView) findViewById(2131230855);
            this.yesButton.setOnClickListener(this);
            this.noButton = (TextView) findViewById(2131230857);
            this.noButton.setOnClickListener(this);
            this.voteImageView = (ImageView) findViewById(2131230856);
            this.resultButton = (TextView) findViewById(2131230854);
            this.resultButton.setOnClickListener(this);
        }
    }

    /**
     * The first card in the list shows no divider above it, and every other card shows one.
     */
    private void updateDivider() {
        if (this.position == 0) {
            this.dividerView.setVisibility(View.GONE);
        } else {
            this.dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs after bindViews, so the child views exist. When newsItem is non-null, the article and
     * cardData cast in setItemData must also be non-null, or the field reads here fail.
     */
    private void bindData() {
        if (this.newsItem != null) {
            // The left option's colour shows whether this article was already voted on, using the
            // same AdUploader.isVoted result that sets hasVoted below.
            updateOptionColor(this.leftOptionView, AdUploader.isVoted(this.article.docId));
            this.titleView.setText(this.cardData.title);
            this.hasVoted = AdUploader.isVoted(this.article.docId);
            updateVoteCount();
            this.leftOptionView.setText(this.cardData.leftOption);
            // The left option uses the app-wide text size and the right option is 5 smaller, so 18
            // gives 18 and 13.
            this.leftOptionView.setTextSize(HipuApplication.getInstance().getTextSizeSp());
            this.rightOptionView.setText(this.cardData.rightOption);
            this.rightOptionView.setTextSize(HipuApplication.getInstance().getTextSizeSp() - 5.0F);
            this.yesButton.setText(this.cardData.yesText);
            this.noButton.setText(this.cardData.noText);
            // A card that was already voted on opens with the result button in place of the vote
            // buttons.
            if (this.hasVoted) {
                setResultButtonVisibility(true);
            } else {
                setResultButtonVisibility(false);
            }
            updateImage();
        }
    }

    /**
     * The shown total is the larger of yes plus no and, after voting, AdUploader's stored count.
     * For example, 3 + 2 = 5 on the card with 7 stored shows 7, while 6 stored against 5 on the
     * card also shows 6.
     */
    private void updateVoteCount() {
        int totalVotes = this.cardData.yesVotes + this.cardData.noVotes;
        // After voting, show the stored count if it is higher than the card's own
        if (this.hasVoted) {
            int userVoteCount = AdUploader.getVoteCount(this.article.docId);
            if (userVoteCount > totalVotes) {
                totalVotes = userVoteCount;
            }
        }
        // A string resource serves as the label prefix, followed directly by the number.
        this.voteCountView.setText(getResources().getString(2131296671) + totalVotes);
    }

    /**
     * There are three outcomes. When image loading is not allowed, the thumbnail is hidden. When
     * the list's isLoadingContent is false, the thumbnail keeps its current state. Otherwise the
     * thumbnail is hidden for an empty URL, or shown and loaded with mode 3 and false as the third
     * argument.
     */
    private void updateImage() {
        if (NetworkUtil.isImageLoadAllowed()) {
            if (!this.listView.isLoadingContent()) {
                return;
            }
            if (TextUtils.isEmpty(this.cardData.imageUrl)) {
                this.thumbView.setVisibility(View.GONE);
                return;
            }
            this.thumbView.setVisibility(View.VISIBLE);
            this.thumbView.setImageUrl(this.cardData.imageUrl, 3, false);
            return;
        }
        this.thumbView.setVisibility(View.GONE);
    }

    /**
     * The two states are mutually exclusive: either the image and both vote buttons are visible,
     * or only the result button is.
     */
    private void setResultButtonVisibility(boolean set) {
        if (set) {
            this.voteImageView.setVisibility(View.GONE);
            this.yesButton.setVisibility(View.GONE);
            this.noButton.setVisibility(View.GONE);
            this.resultButton.setVisibility(View.VISIBLE);
            return;
        }
        this.voteImageView.setVisibility(View.VISIBLE);
        this.yesButton.setVisibility(View.VISIBLE);
        this.noButton.setVisibility(View.VISIBLE);
        this.resultButton.setVisibility(View.GONE);
    }

    /**
     * Picks one of four colours from voted or not, crossed with night mode read once at
     * construction; it does not follow later night-mode changes.
     */
    protected void updateOptionColor(TextView view, boolean isVoted) {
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
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only local broadcasts with this action and the DEFAULT category reach the receiver.
        IntentFilter filter = new IntentFilter("com.wellatro.topicpkcardView");
        filter.addCategory("android.intent.category.DEFAULT");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.voteReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        // The result button opens the article and logs an event; it casts no vote.
        if (v.getId() == 2131230854) {
            this.listView.openNews(this.newsItem, false);
            StatEvents.reportEvent(getContext(), "listVoteResult");
            return;
        }
        // Reset on every vote tap, because any id other than the yes button counts as a no.
        this.voteYes = false;
        if (v.getId() == 2131230855) {
            this.voteYes = true;
            StatEvents.reportEvent(getContext(), "listVoteYes");
        } else {
            StatEvents.reportEvent(getContext(), "listVoteNo");
        }
        // Without a network nothing is sent or counted and the buttons stay, so the user can tap
        // again; a toast is shown instead.
        if (NetworkUtil.isNetworkAvailable()) {
            YesNoQuestionRequest request = new YesNoQuestionRequest(null);
            request.setParams(this.article.docId, this.voteYes);
            request.execute();
            // 1 for yes and 0 for no, which matches the branch in recordVote.
            int i = this.voteYes ? 1 : 0;
            // The new total is computed before recordVote increments, so 3 + 2 + 1 = 6 equals the
            // tally after the increment.
            recordVote((this.cardData.yesVotes + this.cardData.noVotes) + 1, i);
            setResultButtonVisibility(true);
            this.hasVoted = true;
            return;
        }
        ToastUtils.showToastResId(2131296278, false);
    }

    public void setItemData(NewsListView listView, int position, NewsListItem newsItem, String channelId, int layout) {
        this.listView = listView;
        this.position = position;
        this.newsItem = newsItem;
        // The item's data must be a NewsItem whose extra is a PkCardData, or these casts throw
        // ClassCastException.
        this.article = (NewsItem) newsItem.data;
        this.cardData = (PkCardData) this.article.extra;
        bindViews();
        bindData();
        updateDivider();
    }
}
