/*
 * A news card with one small thumbnail; it shows the publish time only when the item has no image.
 */
package com.wellatro.lrst.ui.newslist.cardWidgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.image.YdNetworkImageView;

import unnamed.NetworkUtil;

public class NewsSmallImageCardView extends NewsBaseCardView {

    ImageView typeIconView = null;
    View imageContainer = null;
    private YdNetworkImageView thumbnail = null;

    public NewsSmallImageCardView(Context context) {
        this(context, null);
    }

    public NewsSmallImageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public NewsSmallImageCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs on every bind: the image box is hidden when the item has no image or image loading is
     * off, and otherwise the thumbnail loads with image type 3.
     */
    @Override
    protected void initViews() {
        super.initViews();

        thumbnail = (YdNetworkImageView) findViewById(R.id.img);
        typeIconView = (ImageView) findViewById(R.id.video_icon);
        imageContainer = findViewById(R.id.img_layout);

        if (TextUtils.isEmpty(newsItem.image) || !NetworkUtil.isImageLoadAllowed()) {
            imageContainer.setVisibility(View.GONE);
        } else {
            imageContainer.setVisibility(View.VISIBLE);
            this.loadCardImage(thumbnail, newsItem.image, 3, false);
        }
    }

    /**
     * The time text depends only on the image field, not on whether a thumbnail was loaded: an
     * empty field shows the time, and any other value hides it.
     */
    @Override
    protected void bindData() {
        super.bindData();

        if(TextUtils.isEmpty(newsItem.image)){
            timeText.setVisibility(View.VISIBLE);
        }else{
            timeText.setVisibility(View.GONE);
        }
    }
}
