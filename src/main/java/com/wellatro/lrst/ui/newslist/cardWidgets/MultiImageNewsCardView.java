/*
 * Shows a news card with a strip of three images added to the shared card of NewsBaseCardView.
 */
package com.wellatro.lrst.ui.newslist.cardWidgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.wellatro.lrst.R;
import com.wellatro.lrst.image.YdNetworkImageView;

import unnamed.NetworkUtil;

public class MultiImageNewsCardView extends NewsBaseCardView {

    private YdNetworkImageView firstImage;
    private YdNetworkImageView secondImage;
    private YdNetworkImageView thirdImage;
    View imageContainer;

    public MultiImageNewsCardView(Context context) {
        this(context, null);
    }

    public MultiImageNewsCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public MultiImageNewsCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs on every bind, because only the base part is guarded, and relies on setItemData having
     * set newsItem first. The strip is hidden when image loading is off or the item has fewer than
     * three URLs; otherwise the first three URLs load with image type 3, and any further URLs are
     * not shown.
     */
    @Override
    protected void initViews() {
        super.initViews();

        firstImage = (YdNetworkImageView) findViewById(R.id.first_img);
        secondImage = (YdNetworkImageView) findViewById(R.id.sec_img);
        thirdImage = (YdNetworkImageView) findViewById(R.id.third_img);
        imageContainer = findViewById(R.id.multi_img_layout);

        if (!NetworkUtil.isImageLoadAllowed() || newsItem.imageUrls == null || newsItem.imageUrls.size() < 3) {
            imageContainer.setVisibility(GONE);
            return;
        }

        imageContainer.setVisibility(VISIBLE);
        this.loadCardImage(firstImage, newsItem.imageUrls.get(0), 3, true);
        this.loadCardImage(secondImage, newsItem.imageUrls.get(1), 3, true);
        this.loadCardImage(thirdImage, newsItem.imageUrls.get(2), 3, true);
    }


}
