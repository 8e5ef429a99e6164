package unnamed;

/**
 * Told by SwipableVerticalLinearLayout about a horizontal swipe or a double tap over it.
 */
public interface SwipingListener {

    /** A swipe from left to right; the screens use it as "back". */
    void onSwipeRight();

    /** A swipe from right to left. */
    void onSwipeLeft();

    /** Two taps within 500 ms. */
    void onDoubleTap();
}
