package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.settings.FeedbackMessageActivity;

/**
 * The picture slot: without a picture it opens the gallery to pick one; with one (its remove mark
 * showing) it takes the picture away again.
 */
public class PickImageClickListener implements View.OnClickListener {

    final FeedbackMessageActivity owner;

    public PickImageClickListener(FeedbackMessageActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // With no picture yet, a tap picks one instead of removing it.
        if (FeedbackMessageActivity.getScreenshot(owner) == null) {
            FeedbackMessageActivity.pickImageFor(owner);
            return;
        }
        FeedbackMessageActivity.setScreenshot(owner, null);
        ImageView preview = FeedbackMessageActivity.getImagePreview(owner);
        preview.setScaleType(ImageView.ScaleType.CENTER);
        preview.setImageResource(R.drawable.feedback_pick_image);
        FeedbackMessageActivity.getImageRemoveButton(owner).setVisibility(View.GONE);
        // With the picture gone, sending needs non-blank text; whitespace alone leaves the send
        // button disabled.
        boolean hasText = FeedbackMessageActivity.getFeedbackInput(owner).getText().toString().trim().length() > 0;
        FeedbackMessageActivity.setSendButtonEnabled(owner, hasText);
    }
}
