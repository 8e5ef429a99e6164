/*
 * Answers a picture tap from the feedback list by opening the picture in a full-screen popup, with
 * the activity's mask shown while it is open.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.wellatro.lrst.image.YdNetworkImageView;
import com.wellatro.lrst.ui.settings.FeedbackMessageActivity;

/**
 * Shows a tapped feedback picture full screen in a popup over a dimming mask; a tap closes it.
 */
public class FeedbackItemListener implements FeedbackItemCallback {

    final FeedbackMessageActivity owner;

    public FeedbackItemListener(FeedbackMessageActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onImageClick(String imageUrl) {
        if (owner.isFinishing()) {
            return;
        }
        // Any popup already open is dismissed first, so the activity keeps only one.
        FeedbackMessageActivity.dismissPopupFor(owner);
        YdNetworkImageView imageView = new YdNetworkImageView(owner);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageUrl(imageUrl, 0, true);
        imageView.setOnClickListener(new PopupCloseListener(owner));
        // The popup is focusable, so it takes key input such as back.
        PopupWindow popup = new PopupWindow(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Both a tap on the picture and any other dismissal reach a PopupCloseListener.
        popup.setOnDismissListener(new PopupCloseListener(owner));
        FeedbackMessageActivity.showMaskFor(owner);
        FeedbackMessageActivity.setPopupWindow(owner, popup);
        popup.showAtLocation(owner.getWindow().getDecorView(), android.view.Gravity.CENTER, 0, 0);
    }
}
