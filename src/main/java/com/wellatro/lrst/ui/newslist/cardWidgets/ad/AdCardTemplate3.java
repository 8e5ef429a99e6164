/*
 * Extends AdCardTemplate4 with a second image view. loadConfig loads adData.imageUrl into that
 * view through the base loadImage.
 */
package com.wellatro.lrst.ui.newslist.cardWidgets.ad;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import com.wellatro.lrst.image.YdNetworkImageView;

public class AdCardTemplate3 extends AdCardTemplate4 {
    private static final String TAG;
    private YdNetworkImageView imageView2;

    static {
        TAG = AdCardTemplate3.class.getSimpleName();
    }

    public AdCardTemplate3(Context context) {
        this(context, null);
    }

    public AdCardTemplate3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public AdCardTemplate3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        if (!this.viewsBound) {
            super.initViews();
            // Looked up once, inside the viewsBound check, after the parent's views.
            this.imageView2 = (YdNetworkImageView) findViewById(2131230784);
        }
    }

    @Override
    protected void bindData() {
        super.bindData();
    }

    /**
     * Reads adData, so it needs a bound item, and the list must be loading content for the image
     * to change.
     */
    @Override
    public void loadConfig() {
        loadImage(this.imageView2, this.adData.imageUrl, 0);
    }
}
