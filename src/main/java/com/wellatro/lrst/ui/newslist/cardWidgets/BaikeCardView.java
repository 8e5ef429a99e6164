/*
 * Shows one baike entry as a list card: a title, an image, a source line and three or four expand
 * links underneath. setItemData unwraps the list item into its NewsItem and that item's
 * BaikeCardData extra, looks up the child views on the first call, then binds them. The image, the
 * source and each shown link carry their target URL as the view tag. All of them share one
 * BaikeCardClickListener, which is built with this card.
 */
package com.wellatro.lrst.ui.newslist.cardWidgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.image.YdNetworkImageView;
import com.wellatro.lrst.ui.newslist.NewsListView;

import unnamed.NewsListItem;
import unnamed.NewsItem;
import unnamed.BaikeCardData;
import unnamed.StatEvents;
import unnamed.BaikeCardClickListener;

public class BaikeCardView extends LinearLayout {
    NewsListItem data = null;
    private NewsItem newsItem = null;
    private BaikeCardData cardData = null;
    private boolean isLastInList = false;
    private TextView titleView;
    private YdNetworkImageView imageView;
    private TextView sourceView;
    private View itemsContainer;
    private TextView item1View;
    private TextView item2View;
    private TextView item3View;
    private TextView item4View;
    private View item4Divider;
    private View dividerView;
    /**
     * Set by the first initViews call, so child views are looked up only once for each card
     * instance; the layout's children must already exist when setItemData first runs.
     */
    protected boolean initialized = false;
    //--------------------------------------------------------------------------------------------------------------------------
    // Interface UI to click
    //--------------------------------------------------------------------------------------------------------------------------
    View.OnClickListener clickListener = new BaikeCardClickListener(this);


    public BaikeCardView(Context context) {
        this(context, null);
    }

    public BaikeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public BaikeCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    private void initViews() {
        if (!initialized) {
            initialized = true;
            titleView = (TextView) findViewById(R.id.tv_baike_title);
            imageView = (YdNetworkImageView) findViewById(R.id.iv_image);
            sourceView = (TextView) findViewById(R.id.tv_source);
            itemsContainer = findViewById(R.id.ll_expands_container);
            item1View = (TextView) findViewById(R.id.tv_expand_1);
            item2View = (TextView) findViewById(R.id.tv_expand_2);
            item3View = (TextView) findViewById(R.id.tv_expand_3);
            item4View = (TextView) findViewById(R.id.tv_expand_4);
            item4Divider = findViewById(R.id.tv_divider_expand);
            dividerView = findViewById(R.id.tv_divider);
        }
    }

    private void bindData() {
        // The bottom divider is hidden when the item's index is 0 and shown for any other index.
        if (isLastInList) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }

        titleView.setText(cardData.title);
        imageView.setImageUrl(cardData.imageUrl, 4, true);
        imageView.setTag(cardData.url);
        imageView.setOnClickListener(clickListener);
        sourceView.setText(cardData.source);
        sourceView.setTag(cardData.url);
        sourceView.setOnClickListener(clickListener);

        // With no expand list or fewer than three entries, the whole link block is hidden; two
        // expands, for example, show no links at all.
        if (cardData.expands == null || cardData.expands.size() < 3) {
            itemsContainer.setVisibility(View.GONE);
        } else {
            itemsContainer.setVisibility(View.VISIBLE);
            item1View.setText(cardData.expands.get(0).getTitle());
            item1View.setTag(cardData.expands.get(0).getUrl());
            item1View.setOnClickListener(clickListener);

            item2View.setText(cardData.expands.get(1).getTitle());
            item2View.setTag(cardData.expands.get(1).getUrl());
            item2View.setOnClickListener(clickListener);

            item3View.setText(cardData.expands.get(2).getTitle());
            item3View.setTag(cardData.expands.get(2).getUrl());
            item3View.setOnClickListener(clickListener);

            // Exactly three entries hide the fourth link and its divider; four or more show the
            // fourth link, and entries after the fourth are never shown.
            if (cardData.expands.size() == 3) {
                item4View.setVisibility(View.GONE);
                item4Divider.setVisibility(View.GONE);
            } else {
                item4View.setVisibility(View.VISIBLE);
                item4Divider.setVisibility(View.VISIBLE);
                item4View.setText(cardData.expands.get(3).getTitle());
                item4View.setTag(cardData.expands.get(3).getUrl());
                item4View.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * Reports a "baikeAttached" event every time the card is attached to a window.
     */
    @Override
    protected void onAttachedToWindow() {
        StatEvents.reportEvent("baikeAttached");
        super.onAttachedToWindow();
    }

    /**
     * Binds the card to the given list item.
     */
    public void setItemData(NewsListView newsListView, NewsListItem data) {
        // The casts require the item to wrap a NewsItem whose extra is BaikeCardData, otherwise a
        // ClassCastException is thrown; initViews runs before bindData so the view fields are set
        // when binding starts.
        this.data = data;
        newsItem = (NewsItem) data.data;
        cardData = (BaikeCardData) newsItem.extra;
        isLastInList = data.index == 0;
        initViews();
        bindData();
    }


}
