/*
 * Shows up to six hot search keywords in three rows of two, with a title and an optional "more"
 * line. setItemData unwraps the list item's NewsItem and its HotSearchData extra, finds the child
 * views once, then binds them. Each filled keyword container carries its HotSearchItem as the view
 * tag. Those containers and the more view share one HotSearchClickListener, which is built with
 * this card.
 */
package com.wellatro.lrst.ui.newslist.cardWidgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.image.YdNetworkImageView;
import com.wellatro.lrst.ui.newslist.NewsListView;

import java.util.LinkedList;

import unnamed.NewsListItem;
import unnamed.NewsItem;
import unnamed.HotSearchItem;
import unnamed.HotSearchData;
import unnamed.HotSearchClickListener;

public class HotSearchCardView extends LinearLayout {

    //////////////////////////////////////////////////////////////////////////////////////////////
    //                               Data members
    ///////////////////////////////////////////////////////////////////////////////////////////////
    public HotSearchData hotSearchData = null;
    boolean nightMode = false;
    NewsListItem cardItem = null;
    NewsListView listView = null;
    TextView titleView = null;
    View.OnClickListener clickListener = new HotSearchClickListener(this);
    private YdNetworkImageView imageView = null;
    private NewsItem newsItem = null;
    /**
     * Slots 2k and 2k+1 hold the left and right keyword of row k+1, so slot 3 is the right entry
     * of the second row.
     */
    TextView[] keywordViews = new TextView[6];
    View[] keywordContainers = new View[6];
    TextView moreView = null;
    View moreDivider = null;
    boolean initialized = false;

    public HotSearchCardView(Context context) {
        this(context, null);
    }

    public HotSearchCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public HotSearchCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        nightMode = HipuApplication.getInstance().nightMode;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //                               Init Methods
    ///////////////////////////////////////////////////////////////////////////////////////////////

    protected void initViews() {
        // Each row layout reuses the same child ids, so the lookups go through the row view rather
        // than the card.
        if (initialized == false) {
            initialized = true;

            titleView = (TextView) findViewById(R.id.tv_hot_search_title);
            View v = findViewById(R.id.ll_keyword1);
            keywordViews[0] = (TextView) v.findViewById(R.id.tv_keyword1);
            keywordViews[1] = (TextView) v.findViewById(R.id.tv_keyword2);
            keywordContainers[0] = v.findViewById(R.id.ll_keyword1_container);
            keywordContainers[1] = v.findViewById(R.id.ll_keyword2_container);

            v = findViewById(R.id.ll_keyword2);
            keywordViews[2] = (TextView) v.findViewById(R.id.tv_keyword1);
            keywordViews[3] = (TextView) v.findViewById(R.id.tv_keyword2);
            keywordContainers[2] = v.findViewById(R.id.ll_keyword1_container);
            keywordContainers[3] = v.findViewById(R.id.ll_keyword2_container);

            v = findViewById(R.id.ll_keyword3);
            keywordViews[4] = (TextView) v.findViewById(R.id.tv_keyword1);
            keywordViews[5] = (TextView) v.findViewById(R.id.tv_keyword2);
            keywordContainers[4] = v.findViewById(R.id.ll_keyword1_container);
            keywordContainers[5] = v.findViewById(R.id.ll_keyword2_container);

            moreDivider = findViewById(R.id.divider_more);
            moreView = (TextView) findViewById(R.id.tv_load_more);
            moreView.setOnClickListener(clickListener);
        }
    }

    protected void bindData() {
        // Without data, the views keep whatever the previous bind left in them.
        if (hotSearchData == null) {
            return;
        }

        // An empty title keeps the previous text instead of clearing it.
        if (TextUtils.isEmpty(hotSearchData.title) == false) {
            titleView.setText(hotSearchData.title);
        }

        // When showMore is set, an empty moreText falls back to the default hint string.
        if (hotSearchData.showMore) {
            moreView.setVisibility(View.VISIBLE);
            moreDivider.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(hotSearchData.moreText)) {
                moreView.setText(R.string.hot_keywords_more_hint);
            } else {
                moreView.setText(hotSearchData.moreText);
            }
        } else {
            moreView.setVisibility(View.GONE);
            moreDivider.setVisibility(View.GONE);
        }

        LinkedList<HotSearchItem> items = hotSearchData.getItems();
        int total = items.size();
        int i = 0;
        // At most six slots are filled; with four items, slots 0 to 3 get words and slots 4 and 5
        // are cleared by the next loop. Only the label "hot" adds the fire icon on the right, and
        // any other label removes it.
        for (; i < keywordViews.length && i < total; ++i) {
            HotSearchItem item = items.get(i);
            keywordViews[i].setText(item.word);
            if ("hot".equals(item.label) == false) {
                keywordViews[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                keywordViews[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tig_fire, 0);
            }
            keywordContainers[i].setTag(item);
            keywordContainers[i].setOnClickListener(clickListener);
        }

        // clear the slots without a keyword
        for (; i < keywordViews.length; ++i) {
            keywordViews[i].setText("");
            keywordViews[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * The casts require a NewsItem whose extra is HotSearchData; initViews runs before bindData so
     * the arrays are filled before binding.
     */
    public void setItemData(NewsListView pListView, NewsListItem data) {
        this.listView = pListView;
        this.cardItem = data;
        newsItem = (NewsItem) data.data;
        hotSearchData = (HotSearchData) newsItem.extra;
        initViews();
        bindData();
    }

}
