/*
 * Adds a row of three equal-height images below AdCardBasedTemplate's text. On the first initViews
 * it sizes all three views from the screen width, and each bind loads up to three URLs from
 * adData.imageUrls into them by index.
 */
package com.wellatro.lrst.ui.newslist.cardWidgets.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.image.YdNetworkImageView;

public class AdCardTemplate3x extends AdCardBasedTemplate {
    YdNetworkImageView[] imageViews;

    public AdCardTemplate3x(Context context) {
        super(context);
    }

    public AdCardTemplate3x(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdCardTemplate3x(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Casts to LinearLayout.LayoutParams, so each image's parent must supply that type.
     */
    private void setViewHeight(View view, int height) {
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }

    @Override
    protected void initViews() {
        if (!this.viewsBound) {
            super.initViews();
            // The fixed length of three caps how many URLs bindData can show.
            this.imageViews = new YdNetworkImageView[3];
            this.imageViews[0] = (YdNetworkImageView) findViewById(2131230789);
            this.imageViews[1] = (YdNetworkImageView) findViewById(2131230790);
            this.imageViews[2] = (YdNetworkImageView) findViewById(2131230791);
            // Only the shared parent of the first image is measured; the height below comes from
            // screen width and dimensions, not from that measurement.
            View imageParent = (View) this.imageViews[0].getParent();
            ViewGroup.LayoutParams imageLp = imageParent.getLayoutParams();
            imageParent.measure(imageLp.width, imageLp.height);
            float margin2 = getResources().getDimension(2131165212);
            float margin3 = getResources().getDimension(2131165213);
            float margin4 = getResources().getDimension(2131165217);
            // Three images side by side with a 909:219 aspect for the row
            int height = (int) ((HipuApplication.getInstance().screenWidth - margin2 - margin3 - 2.0F * margin4) * 219.0F / 909.0F);
            YdNetworkImageView[] views = this.imageViews;
            // All three views get the same height, whether or not they later receive a URL.
            for (YdNetworkImageView view : views) {
                setViewHeight(view, height);
            }
        }
    }

    @Override
    protected void bindData() {
        super.bindData();
        if (this.adData.imageUrls != null) {
            // The URL index is used directly into the three image views; URLs past the third are
            // not shown. An empty URL leaves its view unchanged.
            for (int i = 0; i < this.adData.imageUrls.length && i < this.imageViews.length; i++) {
                String url = this.adData.imageUrls[i];
                if (!TextUtils.isEmpty(url)) {
                    // loadImage changes the view only while the list is loading content.
                    loadImage(this.imageViews[i], url, 0);
                }
            }
        }
    }
}
