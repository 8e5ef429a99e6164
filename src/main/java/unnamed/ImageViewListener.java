/*
 * Binds lookup results to an image view: a bitmap is shown with the view's scale type and the view
 * is marked loaded, no bitmap falls back to the default image, and an error shows the error image;
 * each fallback applies only when its resource id is non-zero. Immediate calls can be deferred so
 * the fade-in applies to them.
 */
package unnamed;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.wellatro.lrst.image.YdNetworkImageView;

public class ImageViewListener implements ImageListener {

    final YdNetworkImageView view;

    // 是否渐隐出现
    final boolean fadeIn;


    public ImageViewListener(YdNetworkImageView view, boolean fadeIn) {
        this.view = view;
        this.fadeIn = fadeIn;
    }


    @Override
    public void onResponse(ImageContainer response, boolean isCached) {
        // With fadeIn set, immediate calls are posted back to the view and replayed as
        // non-immediate, so even a memory-cache hit gets the fade on that second pass.
        if (isCached && fadeIn) {
            this.view.post(new DeferredResponse(this, response));
        } else if (response.getBitmap() != null) {
            // 显示图片
            view.setImageBitmap(response.getBitmap());
            view.setScaleType(YdNetworkImageView.getImageScaleType(this.view));
            view.imageLoaded = true;
            // 渐隐显示
            if (!isCached && this.view.getVisibility() == View.VISIBLE && YdNetworkImageView.isFadeInEnabled(this.view)) {
                AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setDuration(300);
                view.startAnimation(animation);
            }
        } else if (YdNetworkImageView.getDefaultImageResId(this.view) != 0) {
            // 显示缺省图
            view.setImageResource(YdNetworkImageView.getDefaultImageResId(this.view));
            // CENTER_INSIDE is forced only when the default image is the one registered as
            // center-inside.
            if (YdNetworkImageView.getDefaultImageResId(this.view) == YdNetworkImageView.getCenterInsideImageResId(this.view)) {
                view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        }
    }

    @Override
    public void onErrorResponse(RequestError error) {
        if (YdNetworkImageView.getErrorImageResId(this.view) != 0) {
            view.setImageResource(YdNetworkImageView.getErrorImageResId(this.view));
            view.setScaleType(YdNetworkImageView.getImageScaleType(this.view));
        }
    }

}
