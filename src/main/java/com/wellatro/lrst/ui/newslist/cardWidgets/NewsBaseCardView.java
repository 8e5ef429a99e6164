/*
 * Shared base for the news-list cards. It finds the common child views, binds the title, source,
 * time, like and comment counts and icons, and lays out the dividers and an optional channel
 * header. setItemData is the entry point: it stores the row state and splits rawTitle into a title
 * and a recommend reason, then calls initViews and bindData, which subclasses extend with images.
 * A tap on the dislike text subscribes to the recommended channel once. The more button opens a
 * popup whose remove button deletes the item locally, reports a dislike and slides the row out.
 * Each popup shown is registered with AdPopupTracker and cleared again on dismiss.
 */
package com.wellatro.lrst.ui.newslist.cardWidgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.image.YdNetworkImageView;
import com.wellatro.lrst.ui.newslist.NewsListView;

import java.util.HashMap;

import unnamed.AccountManager;
import unnamed.AdPopupTracker;
import unnamed.Channel;
import unnamed.ColorUtils;
import unnamed.DateUtil;
import unnamed.DocDatabase;
import unnamed.DocType;
import unnamed.ExperimentConfig;
import unnamed.ItemStyle;
import unnamed.NewsCacheStore;
import unnamed.NewsDislikeRequest;
import unnamed.NewsItem;
import unnamed.NewsListItem;
import unnamed.RecommendCallback;
import unnamed.RequestManager;
import unnamed.ScrollState;
import unnamed.StatEvents;
import unnamed.ToastUtils;

public abstract class NewsBaseCardView extends LinearLayout implements View.OnClickListener {
    protected View topDivider = null;
    protected View bottomDivider = null;

    protected TextView titleText = null;
    protected ImageView typeIcon = null;
    protected TextView contentText = null;
    protected TextView sourceText = null;
    protected TextView timeText = null;
    protected TextView likeText = null;
    protected TextView commentText = null;
    protected ImageView videoIcon = null;
    protected ImageView multiImageIcon = null;

    protected View unusedView = null;

    protected View actionPanel = null;
    /**
     * Shown only on channel-header rows whose recommend reason names a channel the user has not
     * yet subscribed to.
     */
    public TextView dislikeButton = null;

    View moreButton = null;

    protected NewsListItem itemData = null;
    protected NewsItem newsItem = null;
    protected int position = 0; //列表中的位置
    /**
     * Together with position and isFirstInList, decides which divider updateCardLayout shows.
     */
    protected boolean hasPrevious = false;
    protected boolean isFirstInList = false;
    protected boolean showPadding = false;
    protected boolean nightMode = false;
    protected DisplayMetrics displayMetrics = null;
    protected float scaledDensity = 2.0f;
    protected String channelId = null;
    /**
     * Passed to the dislike request; stays -1 until setItemData sets it.
     */
    int sourceIndex = -1;

    NewsListView listView = null;

    protected boolean initialized = false;

    /**
     * Title and recommend reason that setItemData splits out of rawTitle; both are null when
     * rawTitle is empty.
     */
    String title = null;
    String recommendReason = null;
    /**
     * Set on the first tap of the dislike text, so the subscription is requested at most once per
     * card instance.
     */
    public boolean dislikeSent = false;

    /**
     * Non-null while a more-menu popup made by this card is held; dismissPopup clears it.
     */
    PopupWindow popupWindow = null;

    public NewsBaseCardView(Context context) {
        this(context, null);
    }

    public NewsBaseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initConfig();
    }

    @TargetApi(11)
    protected NewsBaseCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initConfig();
    }

    private CharSequence applyZeroWidthSpans(String title) {
        final char ZERO_WIDTH_SPACE = '\u200b';
        if (TextUtils.isEmpty(title)) {
            return title;
        }

        int pos = title.indexOf(ZERO_WIDTH_SPACE);
        if (pos < 0) {
            return title;
        }

        SpannableStringBuilder sp = new SpannableStringBuilder(title);
        int pos1 = 0, len = title.length();
        while (pos1 < len) {
            int pos2 = title.indexOf(ZERO_WIDTH_SPACE, pos1);
            if (pos2 == -1) {
                break;
            }

            // Finds the closing marker; the span end is one past it, so the closing marker is
            // colored too.
            pos1 = title.indexOf(ZERO_WIDTH_SPACE, pos2 + 1);
            if (pos1 == -1) {
                break;
            }

            pos1++;

            int color = HipuApplication.getInstance().getResources().getColor(R.color.item_card_temp_tips_color);
            sp.setSpan(new ForegroundColorSpan(color), pos2, pos1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return sp;
    }

    /**
     * dtype 4 and 5 always show the gif icon; otherwise badge types 1, 2 and 3 pick the new, hot
     * or sell icon. A hot badge is hidden when the item is read and its cached scroll anchor is
     * present and not "-999".
     */
    private void updateTypeIcon(boolean isReaded) {
        if (newsItem.dtype == 4 || newsItem.dtype == 5) {
            typeIcon.setImageResource(R.drawable.type_icn_gif);
            typeIcon.setVisibility(View.VISIBLE);
        } else {
            if (newsItem.badgeType == 1) {
                typeIcon.setImageResource(R.drawable.type_icn_new);
                typeIcon.setVisibility(View.VISIBLE);
            } else if (newsItem.badgeType == 2) {
                typeIcon.setImageResource(R.drawable.type_icn_hot);

                boolean visited = false;
                if (isReaded) {
                    String val = getCachedValue(newsItem.docId);
                    visited = val != null && !val.equals("-999");
                }

                if (visited) {
                    typeIcon.setVisibility(View.GONE);
                } else {
                    typeIcon.setVisibility(View.VISIBLE);
                }
            } else if (newsItem.badgeType == 3) {
                typeIcon.setImageResource(R.drawable.type_icn_sell);
                typeIcon.setVisibility(View.VISIBLE);
            } else {
                typeIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * In the layout editor the application singleton is not read, so nightMode stays off and
     * scaledDensity stays at 2.0.
     */
    private void initConfig() {
        if (!this.isInEditMode()) {
            nightMode = HipuApplication.getInstance().nightMode;
            displayMetrics = HipuApplication.getInstance().getDisplayMetrics2();
            scaledDensity = displayMetrics.scaledDensity;
        }

        title = null;
        recommendReason = null;
    }

    private void showMorePopup() {
        // An open popup makes repeated taps return here, so menus don't stack.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        View layout = null;
        if (nightMode) {
            layout = LayoutInflater.from(getContext()).inflate(R.layout.more_popup_night, null);
        } else {
            layout = LayoutInflater.from(getContext()).inflate(R.layout.more_popup, null);
        }

        if (layout == null) {
            return;
        }

        // The popup's remove button reports to this card's onClick, which routes it to
        // onDislikeConfirmed.
        layout.findViewById(R.id.removebtn).setOnClickListener(this);

        // Size and offsets are scaled by scaledDensity. At 2.0 the popup is 200 by 66 px and sits
        // 146 px left of and 84 px above the more button's lower-left corner.
        int list_popup_width = (int) (100 * scaledDensity);
        int list_popup_height = (int) (33 * scaledDensity);
        popupWindow = new PopupWindow(layout, list_popup_width, list_popup_height);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.card_menu);
        popupWindow.showAsDropDown(moreButton, (int) (-73 * scaledDensity), (int) (-42 * scaledDensity));
        // Registers the popup with AdPopupTracker; dismissPopup resets the tracker to null.
        AdPopupTracker.setCurrentPopup(popupWindow);
    }

    /**
     * The menu closes before the toast and before the row is removed.
     */
    private void onDislikeConfirmed() {
        dismissPopup();
        ToastUtils.showToastResId(R.string.dislike_toast, true);

        removeItemFromList();
    }

    /**
     * Does nothing when no popup is held; otherwise it closes the popup if showing and clears both
     * the field and the tracker.
     */
    private void dismissPopup() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }

            popupWindow = null;
            AdPopupTracker.setCurrentPopup(null);
        }
    }

    /**
     * Removes the local copy, sends a dislike with the row's source index, marks the doc visited
     * and reports a delete, then animates the row out.
     */
    private void removeItemFromList() {
        DocDatabase.deleteDoc(newsItem.docId, newsItem.dtype);

        NewsDislikeRequest req = new NewsDislikeRequest(null);
        req.dislike(newsItem.docId, channelId, sourceIndex, -1, false, null, newsItem.impId);
        req.execute();

        //mark as read
        AccountManager.getInstance().markVisited(newsItem.docId, channelId);
        StatEvents.reportDeleteNews(getContext(), newsItem.docId, channelId, "newsListView", -1, newsItem.impId);

        ListView v = listView.getRefreshableView();
        int firstVisPos = v.getFirstVisiblePosition();
        // ListView.getChildAt counts only on-screen children, so the row's child index is position
        // minus the first visible position plus 1, or plus 2 when there is more than one header
        // view. Example: position 5 with first visible 3 gives child 3, or child 4 with two
        // headers.
        int secondVisPos = position - firstVisPos + 1;

        View innerView = v.getChildAt(secondVisPos);
        if (listView.getRefreshableView().getHeaderViewsCount() > 1) {
            innerView = v.getChildAt(position - firstVisPos + 2);
        }

        listView.slideOutView(innerView, position);
    }

    /**
     * Builds a Channel from the split title and reason. It returns if the user's store already
     * holds that channel; otherwise it subscribes with a RecommendCallback bound to this card and
     * reports a channel creation from the recommend card.
     */
    private void requestRecommendation() {
        Channel channel = new Channel();
        channel.title = title;
        channel.word = title;
        channel.source = recommendReason;

        NewsCacheStore cacheStore = AccountManager.getInstance().currentUserData();
        if (cacheStore != null && cacheStore.containsChannel(channel)) {
            return;
        } else {
            RequestManager.getInstance().subscribeChannels("newsListView", new RecommendCallback(this), channel);
            StatEvents.reportCreateChannel(getContext(), 1, "recommendCard");
        }
    }

    /**
     * Returns the anchor of the doc's ScrollState in the visited map, or null when the map or the
     * entry is missing.
     */
    public String getCachedValue(String docid) {
        String value = null;
        HashMap<String, ScrollState> docMap = AccountManager.getInstance().visitedDocs;
        if (docMap != null) {
            ScrollState state = docMap.get(docid);
            value = state != null ? state.anchor : null;
        }
        return value;
    }

    /**
     * The guard limits lookups and listener wiring to the first call. Subclasses override this,
     * call super first, then run their own image code on every bind, reading newsItem, which
     * setItemData sets beforehand.
     */
    protected void initViews() {
        if (!initialized) {
            initialized = true;

            topDivider = findViewById(R.id.front);
            bottomDivider = findViewById(R.id.back);
            titleText = (TextView) findViewById(R.id.action_title);
            actionPanel = findViewById(R.id.action_panel);
            dislikeButton = (TextView) actionPanel.findViewById(R.id.dislike_text);
            dislikeButton.setOnClickListener(this);

            contentText = (TextView) findViewById(R.id.news_title);
            sourceText = (TextView) findViewById(R.id.source);
            timeText = (TextView) findViewById(R.id.cn_time);

            likeText = (TextView) findViewById(R.id.count);
            typeIcon = (ImageView) findViewById(R.id.icn_comment);
            commentText = (TextView) findViewById(R.id.replyCount);

            videoIcon = (ImageView) findViewById(R.id.video_icon);
            multiImageIcon = (ImageView) findViewById(R.id.multi_image_icon);

            moreButton = findViewById(R.id.morebtn);
            moreButton.setOnClickListener(this);

            // Screens 480 px wide or narrower get smaller title and meta text.
            if (displayMetrics.widthPixels < 481) {
                contentText.setTextSize(16.5f);
                sourceText.setTextSize(11);
                timeText.setTextSize(11);
                likeText.setTextSize(11);
                commentText.setTextSize(11);
            }
        }
    }

    /**
     * Read items use the content_color_read colors and unread items content_color_normal, each
     * with a night variant.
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
                textView.setTextColor(getResources().getColor(R.color.content_color_normal_night));
            } else {
                textView.setTextColor(getResources().getColor(R.color.content_color_normal));
            }
        }
    }

    /**
     * Touches iv only while the list view reports it is loading content. A non-empty URL shows iv
     * with a placeholder (default_image_small for dtype 20, picture_142 by day or night otherwise)
     * and requests the URL with the given image type. An empty URL shows the small default for
     * dtype 20 and hides iv for any other type.
     */
    protected void loadCardImage(YdNetworkImageView iv, String imageUrl, int imageType, boolean firstFrameOnly) {
        if (!listView.isLoadingContent()) {
            return;
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            iv.setVisibility(View.VISIBLE);

            if (newsItem.dtype == 20) {
                iv.setDefaultImageResId(R.drawable.default_image_small);
            } else {
                if (nightMode) {
                    iv.setDefaultImageResId(R.drawable.picture_142_night);
                } else {
                    iv.setDefaultImageResId(R.drawable.picture_142);
                }
            }

            iv.setImageUrl(imageUrl, imageType, false);
        } else {
            if (newsItem.dtype == 20) {
                iv.setImageResource(R.drawable.default_image_small);
            } else {
                iv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Without a previous row, only the bottom divider shows. With one, rows at position 2 and up
     * show only the top divider. Positions 0 and 1 hide the top divider when first in list or at
     * 0, and hide the bottom one when the experiment flag is on; otherwise the bottom one is left
     * as it was.
     */
    protected void updateCardLayout(boolean isReaded) {
        if (hasPrevious) {
            if (position < 2) {
                if (isFirstInList) {
                    topDivider.setVisibility(View.GONE);
                } else {
                    if (position == 0) {
                        topDivider.setVisibility(View.GONE);
                    } else {
                        topDivider.setVisibility(View.VISIBLE);
                    }
                }

                if (ExperimentConfig.getInstance().isFeatureEnabled()) {
                    bottomDivider.setVisibility(View.GONE);
                }
            } else {
                topDivider.setVisibility(View.VISIBLE);
                bottomDivider.setVisibility(View.GONE);
            }
        } else {
            topDivider.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.VISIBLE);
        }

        // Only the first item of a NEWSLIST group shows the header panel with a top divider, title
        // and optional dislike text; every other row hides the panel.
        if (itemData.docType == DocType.NEWSLIST) {
            if (itemData.index == 0) {
                topDivider.setVisibility(View.VISIBLE);

                actionPanel.setVisibility(View.VISIBLE);
                titleText.setText(title);

                // The dislike text shows only when there is a recommend reason and the user's
                // store holds no matching channel.
                if (TextUtils.isEmpty(recommendReason)) {
                    dislikeButton.setVisibility(View.GONE);
                } else {
                    boolean visible = true;

                    NewsCacheStore cacheStore = AccountManager.getInstance().currentUserData();
                    Channel channel = new Channel();
                    channel.source = recommendReason;
                    channel.title = title;
                    if (cacheStore != null && cacheStore.containsChannel(channel)) {
                        visible = false;
                    }

                    if (visible) {
                        dislikeButton.setVisibility(View.VISIBLE);
                    } else {
                        dislikeButton.setVisibility(View.GONE);
                    }
                }

                // -1 marks that no color has been chosen; night mode forces grey 0x999999, and
                // with no style color the title falls back to 0x444444.
                int titleColor = -1;
                ItemStyle itemStyle = itemData.style;
                if (itemStyle != null) {
                    if (!TextUtils.isEmpty(itemStyle.textColor)) {
                        titleColor = ColorUtils.parseColorOrDefault(itemStyle.textColor);
                    }
                }

                if (nightMode) {
                    titleColor = Color.rgb(0x99, 0x99, 0x99);
                }

                if (titleColor == -1) { //use default color
                    titleColor = Color.rgb(0x44, 0x44, 0x44);
                }

                titleText.setTextColor(titleColor);

                // The tag color from the item style, or home_sidetab_color when there is none, is
                // the last color set on the title text.
                int sideColor = -1;
                if (itemStyle != null) {
                    if (!TextUtils.isEmpty(itemStyle.tagColor)) {
                        sideColor = ColorUtils.parseColorOrDefault(itemStyle.tagColor);
                    }
                }
                if (sideColor == -1) { //use default color
                    titleText.setTextColor(getResources().getColor(R.color.home_sidetab_color));
                } else {
                    titleText.setTextColor(sideColor);
                }
            } else {
                actionPanel.setVisibility(View.GONE);
            }
        } else {
            actionPanel.setVisibility(View.GONE);
        }

        // The type icon is set last, using the same read state.
        updateTypeIcon(isReaded);
    }

    /**
     * Needs initViews to have run; does nothing when no item is bound.
     */
    protected void bindData() {
        if (itemData == null) {
            return;
        }

        contentText.setText(applyZeroWidthSpans(newsItem.title));
        contentText.setTextSize(HipuApplication.getInstance().getTextSizeSp());

        sourceText.setText(newsItem.source);
        timeText.setText(DateUtil.formatPublishTime(newsItem.date, getContext(), AccountManager.getInstance().serverTime));

        // The like label is hidden only when the count is below 1 and the item is not liked, so a
        // liked item with 0 likes still shows its icon.
        if (newsItem.likeCount < 1 && newsItem.liked == false) {
            likeText.setVisibility(View.GONE);
        } else {
            likeText.setVisibility(View.VISIBLE);
            likeText.setText(String.valueOf(newsItem.likeCount));
            setCompoundIcon(likeText, newsItem.liked);
        }

        if (newsItem.commentCount > 0) {
            commentText.setText(String.valueOf(newsItem.commentCount));
            commentText.setVisibility(View.VISIBLE);
        } else {
            commentText.setVisibility(View.GONE);
        }

        if (videoIcon != null) {
            // The video icon appears only for dtype 20 items bound as plain NEWS.
            if (newsItem.dtype == 20 && itemData.docType == DocType.NEWS) {
                videoIcon.setVisibility(View.VISIBLE);
            } else {
                videoIcon.setVisibility(View.GONE);
            }
        }

        if (multiImageIcon != null) {
            // The multi-image icon needs image mode 0 and at least three image URLs.
            if (HipuApplication.getInstance().loadingImageMode == 0 && newsItem.imageUrls != null && newsItem.imageUrls.size() >= 3) {
                multiImageIcon.setVisibility(View.VISIBLE);
            } else {
                multiImageIcon.setVisibility(View.GONE);
            }
        }

        // The read state drives both the header and badge layout and the title color.
        boolean isRead = AccountManager.getInstance().isVisited(newsItem.docId);
        updateCardLayout(isRead);
        setTextColorByNight(contentText, isRead);
    }

    /**
     * A liked item gets the same small icon by day and night; only the unliked icon has a night
     * variant.
     */
    protected void setCompoundIcon(TextView label, boolean liked) {
        if (label != null) {
            if (liked == true) {
                label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fliker_dislike_icon_small, 0, 0, 0);
            } else {
                if (nightMode) {
                    label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fliker_like_icon_small_night, 0, 0, 0);
                } else {
                    label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fliker_like_icon_small, 0, 0, 0);
                }
            }
        }
    }

    /**
     * Shows the title in the read color.
     */
    public void refreshTitleColor() {
        setTextColorByNight(contentText, true);
    }

    public NewsListItem getItemData() {
        return itemData;
    }

    /**
     * The dislike text subscribes once, the more button opens the popup, and the popup's remove
     * button confirms removal; any other clicked view closes the popup.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dislike_text) {
            if (!dislikeSent) {
                dislikeSent = true;
                requestRecommendation();
            }
        } else if (id == R.id.morebtn) {
            showMorePopup();
        } else if (id == R.id.removebtn) {
            onDislikeConfirmed();
        } else {
            dismissPopup();
        }
    }

    /**
     * Closes any open popup and clears the tracker when the card leaves its window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dismissPopup();
    }

    /**
     * Entry point for every bind. The fields are stored first because subclass initViews reads
     * newsItem and bindData reads all of them; item must be non-null, since rawTitle is read from
     * it.
     */
    public void setItemData(NewsListView listView, int position, NewsListItem item, boolean hasPrevious,
            boolean showPaddingAbove, String channelId, int sourceIndex) {
        this.listView = listView;
        this.position = position;
        this.hasPrevious = hasPrevious;
        this.itemData = item;

        if (this.itemData != null) {
            this.newsItem = (NewsItem)itemData.data;
        }

        this.showPadding = showPaddingAbove;
        this.channelId = channelId;
        this.sourceIndex = sourceIndex;

        if (TextUtils.isEmpty(item.rawTitle)) {
            this.title = null;
            this.recommendReason = null;
        } else {
            this.title = item.rawTitle;
            // Only the first marker splits: "Sports##-#hot" gives the title "Sports" and the
            // reason "hot", with the 4 skipping the marker's length.
            if (this.title.contains("##-#")) {
                int pos = this.title.indexOf("##-#");
                this.recommendReason = this.title.substring(pos + 4);
                this.title = this.title.substring(0, pos);

                Channel channel = new Channel();
                channel.source = recommendReason;
                channel.title = title;
                NewsCacheStore cacheStore = AccountManager.getInstance().currentUserData();
                // A channel the user already has clears the reason, which hides the dislike text
                // in updateCardLayout.
                if (cacheStore.containsChannel(channel)) {
                    recommendReason = null;
                }
            }
        }

        initViews();
        bindData();
    }
}
