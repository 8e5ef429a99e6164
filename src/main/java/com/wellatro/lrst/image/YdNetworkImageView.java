package com.wellatro.lrst.image;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.ImageContainer;
import unnamed.ImageFormat;
import unnamed.ImageRequestManager;
import unnamed.ImageViewListener;

/**
 * An ImageView that shows the picture at a URL, fetched through the app's image queue: the default
 * image until it arrives, then the picture (faded in), or the error image when it fails. A new URL
 * or leaving the window cancels the fetch under way.
 */
public class YdNetworkImageView extends ImageView {
    /**
     * Reset to false by every setImageUrl call.
     */
    public boolean imageLoaded = false;

    /** The scale type from the layout, given back to a loaded picture. */
    private final ScaleType scaleType;

    private boolean fadeIn = true;

    private int defaultImageResId;

    private int centerInsideImageResId;

    private int errorImageResId;

    private ImageContainer container;

    public YdNetworkImageView(Context context) {
        this(context, null);
    }

    public YdNetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YdNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Read once, right after the layout attributes are applied, before anything else changes
        // the scale type.
        scaleType = getScaleType();
    }

    public void setDefaultImageResId(int resId) {
        defaultImageResId = resId;
    }

    /**
     * type picks the server's resize (0 the original); isDirect fetches the URL as it is instead of
     * through the image proxy. Must be called on the main thread.
     */
    public void setImageUrl(String url, int type, boolean isDirect) {
        // The previous fetch is cancelled first, so a late reply for the old URL cannot land on
        // this view.
        cancel();
        imageLoaded = false;
        // A resource id of 0 means no default image, and the view is blanked instead.
        if (defaultImageResId != 0) {
            setImageResource(defaultImageResId);
        } else {
            setImageBitmap(null);
        }
        // An empty URL starts no fetch: the default image stays and container stays null.
        if (!TextUtils.isEmpty(url)) {
            container = ImageRequestManager.getInstance().getImageLoader()
                    .get(url, new ImageViewListener(this, fadeIn), ImageFormat.JPEG, type, isDirect);
        }
    }

    private void cancel() {
        if (container != null) {
            container.cancelRequest();
            container = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the fetch so a view that has left the window is not updated.
        cancel();
        super.onDetachedFromWindow();
    }

    public static ScaleType getImageScaleType(YdNetworkImageView view) {
        return view.scaleType;
    }

    public static boolean isFadeInEnabled(YdNetworkImageView view) {
        return view.fadeIn;
    }

    public static int getDefaultImageResId(YdNetworkImageView view) {
        return view.defaultImageResId;
    }

    public static int getCenterInsideImageResId(YdNetworkImageView view) {
        return view.centerInsideImageResId;
    }

    public static int getErrorImageResId(YdNetworkImageView view) {
        return view.errorImageResId;
    }
}
