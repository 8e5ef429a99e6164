/*
 * Extends AdAppTemplate5 with a second image view filled from the second entry of
 * adData.imageUrls, after the parent template has bound its own views.
 */
package com.wellatro.lrst.ui.newslist.cardWidgets.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.wellatro.lrst.image.YdNetworkImageView;

public class AdCardTemplate10 extends AdAppTemplate5 {
    private static final String TAG;
    private YdNetworkImageView secondImageView;

    static {
        TAG = AdCardTemplate10.class.getSimpleName();
    }

    public AdCardTemplate10(Context context) {
        super(context);
    }

    public AdCardTemplate10(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdCardTemplate10(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        if (!this.viewsBound) {
            super.initViews();
            // Runs inside the viewsBound check, so it runs only once, after the parent lookups.
            this.secondImageView = (YdNetworkImageView) findViewById(2131230784);
        }
    }

    @Override
    protected void bindData() {
        super.bindData();
        // Only index 1 is used. With a null array or one with fewer than two entries, the second
        // image view keeps its state.
        if (this.adData.imageUrls != null && this.adData.imageUrls.length > 1) {
            String url = this.adData.imageUrls[1];
            // An empty second URL hides the view; otherwise the base loadImage handles it, which
            // does nothing unless the list is loading content.
            if (TextUtils.isEmpty(url)) {
                this.secondImageView.setVisibility(View.GONE);
                return;
            }
            loadImage(this.secondImageView, url, 0);
        }
    }
}
