/*
 * Renders one joke entry in the news list as a card with a front (expanded) face, a back
 * (collapsed) face, a text body, a badge and like, comment and share buttons. The list view calls
 * setItemData on each bind, which stores the row state and the list view, looks the child views up
 * once, then fills them from the NewsItem held in the item's data field. A like tap flips the
 * item's liked flag and count in place, then saves or deletes the local copy and sends a like
 * request and a stat event. A share tap launches ShareAppPicker from the hosting Activity, and a
 * comment tap hands the item back to the list view to open.
 */
package com.wellatro.lrst.ui.newslist.cardWidgets;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.newslist.NewsListView;
import com.wellatro.lrst.ui.share.ShareAppPicker;

import unnamed.AccountManager;
import unnamed.DocDatabase;
import unnamed.ListViewNames;
import unnamed.NewsItem;
import unnamed.NewsLikeRequest;
import unnamed.NewsListItem;
import unnamed.RealTimeLogRequest;
import unnamed.ShareData;
import unnamed.ShareType;
import unnamed.StatEvents;
import unnamed.ToastUtils;

/**
 * The layout must hold front, back, extrabox, icn_comment, content, count, replyCount and share
 * children, because bindViews calls methods on several of them directly.
 */
public class JokeCardView extends LinearLayout implements View.OnClickListener {
    protected View primaryView = null; //正面(展开状态)
    protected View secondaryView = null; //背面(收缩状态)
    protected View extraView = null;
    protected ImageView badgeImage = null; //正面卡片角标
    protected TextView contentText = null; //正面卡片文字内容

    protected View actionBarView = null;
    protected TextView likeText = null; //正面们按钮"赞"
    protected TextView commentText = null; //正面们按钮"评论"
    protected View shareView = null; //正面们按钮"分享"

    protected NewsListItem itemData = null;
    protected int position = 0;
    /**
     * Picks which face bindData shows: true shows primaryView, while false shows secondaryView and
     * also hides extraView.
     */
    protected boolean expanded = false; //是否展开
    protected boolean nightMode = false;
    protected DisplayMetrics displayMetrics = null;
    /**
     * Fallback value until initResources copies the real one from the display metrics.
     */
    protected float scaledDensity = 2.0f;
    protected String channelId = null;
    int listType = 0;

    NewsListView listView = null;

    /**
     * Set by the first bindViews call, so view lookups and listener wiring happen once per card
     * even when the list binds the same card again.
     */
    protected boolean initialized = false; //界面是否初始化
    
    public JokeCardView(Context context) {
        this(context, null);
    }

    public JokeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    @TargetApi(11)
    public JokeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    /**
     * Reads night mode and screen metrics from the application singleton once, at construction,
     * into this card's own fields.
     */
    private void initResources() {
        nightMode = HipuApplication.getInstance().nightMode;
        displayMetrics = HipuApplication.getInstance().getDisplayMetrics2();
        scaledDensity = displayMetrics.scaledDensity;
    }

    /**
     * Runs after liked has already been flipped, so it syncs the new state: a liked item is saved
     * to DocDatabase and an unliked one is deleted by docId and dtype. A like request for the
     * channel and list type is then sent in both cases, followed by a like stat that carries the
     * list's view name.
     */
    private void trackItemClick(NewsItem news) {
        if (news.liked) {
            DocDatabase.saveDoc(news);
        } else {
            DocDatabase.deleteDoc(news.docId, news.dtype);
        }

        NewsLikeRequest req = new NewsLikeRequest(null);
        req.likeNews(news.docId, channelId, news.dtype, listType, false, null, news.impId);
        req.execute();

        StatEvents.reportLike(getContext(), news.docId, channelId, ListViewNames.getViewName(listType), news.impId);
    }

    /**
     * Looks up the child views and makes this card the click listener of the like, comment and
     * share views; the initialized flag limits this to the first call.
     */
    private void bindViews() {
        if (!initialized) {
            initialized = true;

            primaryView = findViewById(R.id.front);
            secondaryView = findViewById(R.id.back);
            extraView = findViewById(R.id.extrabox);

            badgeImage = (ImageView) findViewById(R.id.icn_comment);
            contentText = (TextView) findViewById(R.id.content);

            likeText = (TextView) findViewById(R.id.count);
            likeText.setOnClickListener(this);

            commentText = (TextView) findViewById(R.id.replyCount);
            commentText.setOnClickListener(this);

            shareView = findViewById(R.id.share);
            shareView.setOnClickListener(this);

            actionBarView = findViewById(R.id.actionbar);

            // The badge starts hidden; bindData shows it only for badge types 1 and 2.
            badgeImage.setVisibility(View.GONE);
            // Screens 480 px wide or narrower get smaller text for the body and the counters.
            if (displayMetrics.widthPixels < 481) {
                contentText.setTextSize(16.5f);
                likeText.setTextSize(11);
                commentText.setTextSize(11);
            }
        }
    }

    /**
     * A liked item gets a fliker_dislike icon and an unliked one a fliker_like icon, each in its
     * night variant when nightMode is set; a null label is ignored.
     */
    private void setLikeIcon(TextView label, boolean liked) {
        if (label != null) {
            if (liked == true) {
                if (nightMode) {
                    label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fliker_dislike_icon_night, 0, 0, 0);
                } else {
                    label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fliker_dislike_icon, 0, 0, 0);
                }
            } else {
                if (nightMode) {
                    label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fliker_like_icon_night, 0, 0, 0);
                } else {
                    label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fliker_like_icon, 0, 0, 0);
                }
            }
        }
    }

    /**
     * Needs bindViews to have run and itemData.data to hold a NewsItem.
     */
    private void bindData() {
        if (expanded) {
            primaryView.setVisibility(View.VISIBLE);
            secondaryView.setVisibility(View.GONE);
        } else {
            primaryView.setVisibility(View.GONE);
            secondaryView.setVisibility(View.VISIBLE);
            extraView.setVisibility(View.GONE);
        }

        // The row at position 0 never shows the front face, whatever expanded says.
        if (position == 0) {
            primaryView.setVisibility(View.GONE);
        }

        NewsItem news = (NewsItem) itemData.data;
        if (news.badgeType == 1) {
        	badgeImage.setImageResource(R.drawable.fliker_icn_new);
        	badgeImage.setVisibility(View.VISIBLE);
        } else if (news.badgeType == 2) {
        	badgeImage.setImageResource(R.drawable.fliker_icn_hot);
        	badgeImage.setVisibility(View.VISIBLE);
        } else {
        	badgeImage.setVisibility(View.GONE);
        }

        // The read state picks the body text color further down.
        boolean isRead = AccountManager.getInstance().isVisited(news.docId);
        String text = news.content;
        if (text == null) {
            text = "";
        }
        // Drops only one trailing newline: "ha\n" becomes "ha", while "ha\n\n" keeps one newline.
        int length = text.length();
        if (length > 0 && text.charAt(length - 1) == '\n') {
            text = text.substring(0, length - 1);
            length -= 1;
        }

        contentText.setText(text);
        // The size comes from the app's text-size setting and is applied again on every bind.
        contentText.setTextSize(HipuApplication.getInstance().getTextSizeSp());

        setTextColorByNight(contentText, isRead);

        //like
        if(news.likeCount > 0){
            likeText.setVisibility(VISIBLE);
        }

        likeText.setText(String.valueOf(news.likeCount));
        setLikeIcon(likeText, news.liked);

        //reply
        commentText.setText(String.valueOf(news.commentCount));
    }

    /**
     * Toggles the like state before the request goes out. Liking adds one to likeCount and shows a
     * toast; unliking subtracts one. The icon, the count text and the label's visibility are then
     * updated in place, without a full rebind.
     */
    private void onLikeClicked() {
        StatEvents.reportEvent(getContext(), "jokeLike");

        NewsItem news = (NewsItem) itemData.data;
        news.liked = !news.liked;

        int likeIconId = 0;
        if (news.liked) {
            likeIconId = R.drawable.fliker_dislike_icon;
            if (nightMode) {
                likeIconId = R.drawable.fliker_dislike_icon_night;
            }
            news.likeCount += 1;
            ToastUtils.showToastResId(R.string.like_toast, true);
        } else {
            likeIconId = R.drawable.fliker_like_icon;
            if (nightMode) {
                likeIconId = R.drawable.fliker_like_icon_night;
            }
            news.likeCount -= 1;
        	// Keeps the shown count from going negative, e.g. 0 - 1 becomes 0.
        	if(news.likeCount < 0){
        		news.likeCount = 0;
        	}
        }

        likeText.setCompoundDrawablesWithIntrinsicBounds(likeIconId, 0, 0, 0);
        likeText.setText(String.valueOf(news.likeCount));
        
        // A zero count hides the like label entirely, icon included.
        if(news.likeCount > 0){
        	likeText.setVisibility(VISIBLE);
        }else{
        	likeText.setVisibility(GONE);
        }

        // Runs after the flip, so persistence and the request see the new liked value.
        trackItemClick(news);
    }

    /**
     * Opens the share picker with this joke's ShareData typed as SHARE_JOKE, and logs a share
     * event before the activity starts.
     */
    private void onShareClicked() {
        StatEvents.reportEvent(getContext(), "jokeShare");

        NewsItem news = (NewsItem) itemData.data;

        Intent intent = new Intent(getContext(), ShareAppPicker.class);
        ShareData shareData = new ShareData(news);
        shareData.type = ShareType.SHARE_JOKE;
        intent.putExtra("shareData", shareData);

        RealTimeLogRequest rtLog = new RealTimeLogRequest(null);
        rtLog.addShareDocEvent(news.docId, channelId, "newsContentView", news.impId);
        rtLog.execute();

        // The list view is flagged before startActivity; the cast requires the card's context to
        // be an Activity.
        listView.setOpeningActivity(true);
        Activity activity = (Activity) getContext();
        activity.startActivity(intent);
        // The picker fades in, with no exit animation for the list.
        activity.overridePendingTransition(R.anim.fade_in, 0);
    }

    /**
     * Read items use the content_color_read colors; unread items use item_title_color_night at
     * night and comment_content_color_read by day.
     */
    protected void setTextColorByNight(TextView textView, boolean isReaded) {
        if (isReaded) {
            if (nightMode) {
                textView.setTextColor(getResources().getColor(R.color.content_color_read_night));
            } else {
                textView.setTextColor(getResources().getColor(R.color.content_color_read));
            }
        } else {
            if (nightMode) {
                textView.setTextColor(getResources().getColor(R.color.item_title_color_night));
            } else {
                textView.setTextColor(getResources().getColor(R.color.comment_content_color_read));
            }
        }
    }

    /**
     * Dispatches by view id: share, like (count), or comments (replyCount), which passes itemData
     * to the list view to open.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share) {
            onShareClicked();
        } else if (id == R.id.count) {
            onLikeClicked();
        } else if (id == R.id.replyCount) {
            listView.openNewsWithOptions(itemData, true, false);
        }
    }

    /**
     * Entry point for each bind; the row state is stored first because bindViews and bindData both
     * read these fields.
     */
    public void setItemData(NewsListView listView, int position, NewsListItem item, boolean expanded, String channelId,
            int listType) {
        this.listView = listView;
        this.position = position;
        this.expanded = expanded;
        this.itemData = item;
        this.channelId = channelId;
        this.listType = listType;

        bindViews();
        bindData();
    }
}
