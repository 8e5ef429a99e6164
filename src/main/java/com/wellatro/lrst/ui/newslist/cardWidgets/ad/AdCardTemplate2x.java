/*
 * Adds one large image below AdCardBasedTemplate's text. On the first initViews it sets the image
 * height from the screen width, and each bind loads adData.imageUrl into it or hides it when the
 * URL is empty.
 */
package com.wellatro.lrst.ui.newslist.cardWidgets.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.image.YdNetworkImageView;

public class AdCardTemplate2x extends AdCardBasedTemplate {
    YdNetworkImageView imageView;

    public AdCardTemplate2x(Context context) {
        super(context);
    }

    public AdCardTemplate2x(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdCardTemplate2x(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        if (!this.viewsBound) {
            super.initViews();
            this.imageView = (YdNetworkImageView) findViewById(2131230784);
            // Inside a LinearLayout subclass, LayoutParams is LinearLayout.LayoutParams, so the
            // image's parent must supply that type.
            LayoutParams imageLp = (LayoutParams) this.imageView.getLayoutParams();
            this.imageView.measure(imageLp.width, imageLp.height);
            float margin2 = getResources().getDimension(2131165212);
            float margin3 = getResources().getDimension(2131165212);
            // Image height is half of the usable screen width
            imageLp.height = (int) ((HipuApplication.getInstance().screenWidth - margin2 - margin3) * 500.0F / 1000.0F);
            this.imageView.setLayoutParams(imageLp);
        }
    }

    @Override
    protected void bindData() {
        super.bindData();
        // An empty URL hides the image. Otherwise the base loadImage shows and loads it, but only
        // while the list is loading content.
        if (TextUtils.isEmpty(this.adData.imageUrl)) {
            this.imageView.setVisibility(View.GONE);
            return;
        }
        loadImage(this.imageView, this.adData.imageUrl, 0);
    }
}
