package unnamed;

/**
 * Taps inside a feedback conversation row that the page handles.
 */
public interface FeedbackItemCallback {

    /** The picture of a message was tapped; imageUrl is its address. */
    void onImageClick(String imageUrl);
}
