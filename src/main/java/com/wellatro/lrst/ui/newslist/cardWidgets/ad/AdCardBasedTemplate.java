/*
 * An ad card with title, source and body text and an optional click view, built on AdBaseCardView.
 * Subclasses add image rows on top of these text views.
 */
package com.wellatro.lrst.ui.newslist.cardWidgets.ad;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.AdCardBasedTemplateClickListener;

public class AdCardBasedTemplate extends AdBaseCardView {
    TextView bodyView;
    TextView clickView;
    TextView sourceView;
    TextView titleView;

    public AdCardBasedTemplate(Context context) {
        this(context, null);
    }

    public AdCardBasedTemplate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public AdCardBasedTemplate(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        if (!this.viewsBound) {
            super.initViews();
            this.titleView = (TextView) findViewById(2131230781);
            this.sourceView = (TextView) findViewById(2131230807);
            this.bodyView = (TextView) findViewById(2131230808);
            this.clickView = (TextView) findViewById(2131230769);
            // The click view is optional in the layout, so a missing one gets no listener.
            if (this.clickView != null) {
                this.clickView.setOnClickListener(new AdCardBasedTemplateClickListener(this));
            }
        }
    }

    @Override
    protected void bindData() {
        // The title shows secondaryText and the source shows primaryText, the reverse of
        // AdAppTemplate5's mapping.
        this.titleView.setText(this.adData.secondaryText);
        // An empty primary or body text leaves whatever text the view already had.
        if (!TextUtils.isEmpty(this.adData.primaryText)) {
            this.sourceView.setText(this.adData.primaryText);
        }
        if (!TextUtils.isEmpty(this.adData.bodyText)) {
            this.bodyView.setText(this.adData.bodyText);
        }
    }
}
