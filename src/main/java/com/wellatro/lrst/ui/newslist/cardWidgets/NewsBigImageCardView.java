/*
 * Shows a news card with one large cover image added to the shared card of NewsBaseCardView.
 */
package com.wellatro.lrst.ui.newslist.cardWidgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.wellatro.lrst.R;
import com.wellatro.lrst.image.YdNetworkImageView;

import unnamed.NetworkUtil;

public class NewsBigImageCardView extends NewsBaseCardView {
    private static final String TAG = NewsBigImageCardView.class.getSimpleName();

    private YdNetworkImageView coverImage = null;

    public NewsBigImageCardView(Context context) {
        this(context, null);
    }

    public NewsBigImageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public NewsBigImageCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs on every bind, after the base lookups. The cover is hidden when the item has no image
     * or image loading is off; otherwise it loads with image type 1 through loadCardImage, which
     * still skips the load while the list is not loading content.
     */
    @Override
    protected void initViews() {
        super.initViews();

        coverImage = (YdNetworkImageView) findViewById(R.id.cn_img);
        if (TextUtils.isEmpty(newsItem.image) || !NetworkUtil.isImageLoadAllowed()) {
            coverImage.setVisibility(View.GONE);
        } else {
            coverImage.setVisibility(View.VISIBLE);
            this.loadCardImage(coverImage, newsItem.image, 1, false);
        }
    }
}
