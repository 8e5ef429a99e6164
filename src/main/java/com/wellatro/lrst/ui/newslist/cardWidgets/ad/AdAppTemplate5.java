/*
 * An ad card with a thumbnail, a title, an optional source line, a description and a click view,
 * built on AdBaseCardView's bind flow. initViews adds its own view lookups to the base ones, and
 * bindData fills them from adData.
 */
package com.wellatro.lrst.ui.newslist.cardWidgets.ad;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.wellatro.lrst.image.YdNetworkImageView;

import unnamed.AppTemplate5ClickListener;

public class AdAppTemplate5 extends AdBaseCardView {
    TextView clickView;
    TextView descView;
    TextView footerView;
    TextView sourceView;
    TextView titleView;
    YdNetworkImageView thumbView;

    public AdAppTemplate5(Context context) {
        this(context, null);
    }

    public AdAppTemplate5(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public AdAppTemplate5(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        // The guard is checked before super.initViews, which sets viewsBound; checking after the
        // super call would skip the lookups below.
        if (!this.viewsBound) {
            super.initViews();
            this.thumbView = (YdNetworkImageView) findViewById(2131230767);
            this.titleView = (TextView) findViewById(2131230770);
            this.sourceView = (TextView) findViewById(2131230781);
            this.footerView = (TextView) findViewById(2131230807);
            // The footer is always hidden for this template.
            this.footerView.setVisibility(View.GONE);
            this.descView = (TextView) findViewById(2131230808);
            this.clickView = (TextView) findViewById(2131230769);
            // The click view gets its own listener that receives this card, so its taps do not go
            // through the base onClick.
            this.clickView.setOnClickListener(new AppTemplate5ClickListener(this));
        }
    }

    @Override
    protected void bindData() {
        this.titleView.setText(this.adData.primaryText);
        // The source line appears only when secondaryText is non-empty.
        if (TextUtils.isEmpty(this.adData.secondaryText)) {
            this.sourceView.setVisibility(View.GONE);
        } else {
            this.sourceView.setVisibility(View.VISIBLE);
            this.sourceView.setText(this.adData.secondaryText);
        }
        // An empty body leaves the description's earlier text, which can be a previous ad's text
        // on a recycled view.
        if (!TextUtils.isEmpty(this.adData.bodyText)) {
            this.descView.setText(this.adData.bodyText);
        }
        // Uses the base loadImage, which does nothing unless the list is loading content.
        loadImage(this.thumbView, this.adData.imageUrl, 0);
    }
}
