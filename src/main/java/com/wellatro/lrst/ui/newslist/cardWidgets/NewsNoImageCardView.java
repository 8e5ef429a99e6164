/*
 * A text-only news card: it adds no views to NewsBaseCardView and binds exactly as the base does.
 */
package com.wellatro.lrst.ui.newslist.cardWidgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

public class NewsNoImageCardView extends  NewsBaseCardView {

    private static final String TAG = NewsBigImageCardView.class.getSimpleName();

    public NewsNoImageCardView(Context context) {
        this(context, null);
    }

    public NewsNoImageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public NewsNoImageCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only calls super, so the lookups and the first-call guard are the base ones.
     */
    @Override
    protected void initViews() {
        super.initViews();
    }
}
