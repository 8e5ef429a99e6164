package unnamed;

/**
 * Horizontal swipes reported by SwipableViewSwitcher.
 */
public interface SwipeListener {
    /**
     * Unlike SwipingListener, this has no double tap.
     */
    void onSwipeRight();

    void onSwipeLeft();
}
