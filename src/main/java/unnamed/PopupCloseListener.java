package unnamed;

import android.view.View;
import android.widget.PopupWindow;

import com.wellatro.lrst.ui.settings.FeedbackMessageActivity;

/**
 * Closes the feedback picture popup and its mask, on a tap or when the popup went away.
 */
class PopupCloseListener implements View.OnClickListener, PopupWindow.OnDismissListener {

    final FeedbackMessageActivity owner;

    PopupCloseListener(FeedbackMessageActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        FeedbackMessageActivity.dismissPopupFor(owner);
    }

    /**
     * The popup can also go away without a tap; this path closes the mask as well.
     */
    @Override
    public void onDismiss() {
        FeedbackMessageActivity.dismissPopupFor(owner);
    }
}
