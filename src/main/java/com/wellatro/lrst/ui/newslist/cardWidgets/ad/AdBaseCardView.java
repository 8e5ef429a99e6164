/*
 * Abstract base for ad cards in the news list. setItemData stores the list, position and item,
 * takes AdCardData from the item's article extra, calls initViews (once per view) and then
 * refreshData, which runs the subclass bindData only when an item is present, and finally sets
 * header visibility. The more button opens a small popup whose action slides this card's row out
 * of the list. The popup is registered with AdPopupTracker and closed on detach or on any other
 * click handled here.
 */
package com.wellatro.lrst.ui.newslist.cardWidgets.ad;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.image.YdNetworkImageView;
import com.wellatro.lrst.ui.newslist.NewsListView;

import unnamed.AdCardData;
import unnamed.AdPopupTracker;
import unnamed.NewsItem;
import unnamed.NewsListItem;
import unnamed.ToastUtils;

public abstract class AdBaseCardView extends LinearLayout implements View.OnClickListener {
    /**
     * Taken from the item's NewsItem extra; a null item leaves the previous value in place.
     */
    public AdCardData adData;
    View firstHeaderView;
    View otherHeaderView;
    protected View moreButton;
    protected NewsListItem listItem;
    protected int position;
    protected boolean useAltLayout;
    protected boolean nightMode;
    protected DisplayMetrics displayMetrics;
    /**
     * Defaults to 2.0 and is replaced by the scaled density outside edit mode; it sizes and
     * offsets the popup.
     */
    protected float density;
    protected String sourceLabel;
    int selectedPosition;
    NewsListView listView;
    /**
     * Set by the base initViews; subclasses check it before calling super so their own lookups
     * also run once.
     */
    protected boolean viewsBound;
    PopupWindow popupWindow;

    protected abstract void bindData();

    public AdBaseCardView(Context context) {
        this(context, null);
    }

    public AdBaseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.moreButton = null;
        this.listItem = null;
        this.adData = null;
        this.position = 0;
        this.useAltLayout = false;
        this.nightMode = false;
        this.displayMetrics = null;
        this.density = 2.0f;
        this.sourceLabel = null;
        this.selectedPosition = -1;
        this.listView = null;
        this.viewsBound = false;
        this.popupWindow = null;
        loadConfig();
    }

    @TargetApi(11)
    protected AdBaseCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.moreButton = null;
        this.listItem = null;
        this.adData = null;
        this.position = 0;
        this.useAltLayout = false;
        this.nightMode = false;
        this.displayMetrics = null;
        this.density = 2.0f;
        this.sourceLabel = null;
        this.selectedPosition = -1;
        this.listView = null;
        this.viewsBound = false;
        this.popupWindow = null;
        loadConfig();
    }

    /**
     * In a layout editor preview, isInEditMode is true and the application singleton is not read,
     * so night mode stays off and density stays 2.0.
     */
    private void loadConfig() {
        if (!isInEditMode()) {
            this.nightMode = HipuApplication.getInstance().nightMode;
            this.displayMetrics = HipuApplication.getInstance().getDisplayMetrics2();
            this.density = this.displayMetrics.scaledDensity;
        }
    }

    /**
     * Finds the card's row among the list's children. With position 5, first visible 3 and at most
     * one header, the child index is 5 - 3 + 1 = 3; with more than one header it is 4. That row is
     * passed to slideOutView together with the position.
     */
    private void dismissItem() {
        dismissPopup();
        ToastUtils.showToastResId(2131296599, true);
        ListView list = this.listView.getRefreshableView();
        int first = list.getFirstVisiblePosition();
        View view = list.getChildAt((this.position - first) + 1);
        // With more than one list header the card's child sits one slot further down
        if (this.listView.getRefreshableView().getHeaderViewsCount() > 1) {
            view = list.getChildAt((this.position - first) + 2);
        }
        this.listView.slideOutView(view, this.position);
    }

    private void showPopup() {
        // A popup that is still showing is not opened a second time.
        if (this.popupWindow == null || !this.popupWindow.isShowing()) {
            View popupView;
            if (this.nightMode) {
                popupView = LayoutInflater.from(getContext()).inflate(2130903350, null);
            } else {
                popupView = LayoutInflater.from(getContext()).inflate(2130903349, null);
            }
            if (popupView != null) {
                popupView.findViewById(2131231320).setOnClickListener(this);
                // With density 3, the popup is 300 by 99 pixels and is shown at offsets -225 and
                // -132 from the more button.
                int width = (int) (100.0f * this.density);
                int height = (int) (33.0f * this.density);
                this.popupWindow = new PopupWindow(popupView, width, height);
                this.popupWindow.setOutsideTouchable(false);
                this.popupWindow.setAnimationStyle(2131361820);
                this.popupWindow.showAsDropDown(this.moreButton, (int) (-75.0f * this.density), (int) (-44.0f * this.density));
                // Registered so that code elsewhere can find and close the popup that is currently
                // open.
                AdPopupTracker.setCurrentPopup(this.popupWindow);
            }
        }
    }

    /**
     * Clears both the field and the tracker entry, so the next showPopup builds a new window.
     */
    private void dismissPopup() {
        if (this.popupWindow != null) {
            if (this.popupWindow.isShowing()) {
                this.popupWindow.dismiss();
            }
            this.popupWindow = null;
            AdPopupTracker.setCurrentPopup(null);
        }
    }

    /**
     * Subclasses override this, call super inside their own viewsBound check, and then look up
     * their extra views.
     */
    protected void initViews() {
        if (!this.viewsBound) {
            this.viewsBound = true;
            this.firstHeaderView = findViewById(2131230783);
            this.otherHeaderView = findViewById(2131230765);
            this.moreButton = findViewById(2131230809);
            this.moreButton.setOnClickListener(this);
        }
    }

    /**
     * Does nothing while the list's isLoadingContent is false, so the image view keeps its state.
     * Otherwise an empty URL hides the view, and a non-empty one is shown and loaded with the
     * given mode and true as the third argument.
     */
    protected void loadImage(YdNetworkImageView imageView, String url, int loadingMode) {
        if (this.listView.isLoadingContent()) {
            if (!TextUtils.isEmpty(url)) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageUrl(url, loadingMode, true);
                return;
            }
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * With no item bound, bindData is skipped, because it reads adData.
     */
    protected void refreshData() {
        if (this.listItem != null) {
            bindData();
        }
    }

    @Override
    public void onClick(View v) {
        // The more button opens the popup, the popup's action removes the card, and any other view
        // routed here closes the popup.
        switch (v.getId()) {
            case 2131230809:
                showPopup();
                break;
            case 2131231320:
                dismissItem();
                break;
            default:
                dismissPopup();
        }
    }

    /**
     * Closes the popup so it does not stay on screen after the card leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dismissPopup();
    }

    public void setItemData(NewsListView listView, int position, NewsListItem newsItem, boolean useFirstHeader, boolean useAltLayout) {
        this.listView = listView;
        this.position = position;
        this.listItem = newsItem;
        if (this.listItem != null) {
            this.adData = (AdCardData) ((NewsItem) this.listItem.data).extra;
        }
        this.useAltLayout = useAltLayout;
        // Views are looked up before refreshData, because the subclass bindData writes into them.
        initViews();
        refreshData();
        // With useFirstHeader set, the first header shows on every card except position 0 and the
        // other header is hidden; otherwise only the other header shows.
        if (useFirstHeader) {
            if (this.position == 0) {
                this.firstHeaderView.setVisibility(View.GONE);
            } else {
                this.firstHeaderView.setVisibility(View.VISIBLE);
            }
            this.otherHeaderView.setVisibility(View.GONE);
            return;
        }
        this.firstHeaderView.setVisibility(View.GONE);
        this.otherHeaderView.setVisibility(View.VISIBLE);
    }
}
