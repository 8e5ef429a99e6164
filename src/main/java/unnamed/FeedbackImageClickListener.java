package unnamed;

import android.view.View;

/**
 * A tap on a message's picture in the feedback conversation.
 */
class FeedbackImageClickListener implements View.OnClickListener {

    final FeedbackAdapter adapter;
    /**
     * Fixed when the row is bound. A rebind makes a new listener rather than changing this one.
     */
    final String imageUrl;

    FeedbackImageClickListener(FeedbackAdapter adapter, String imageUrl) {
        this.adapter = adapter;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onClick(View v) {
        adapter.onImageClick(imageUrl);
    }
}
