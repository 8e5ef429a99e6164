package unnamed;

import com.wellatro.lrst.ui.settings.FavoriteSearchActivity;

/**
 * Swiping right closes the favorites page like its back button.
 */
public class FavoriteSwipingListener implements SwipingListener {

    final FavoriteSearchActivity owner;

    public FavoriteSwipingListener(FavoriteSearchActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSwipeRight() {
        owner.onBackPressed();
    }

    /**
     * Left swipes and double taps do nothing on this page. Only a right swipe acts.
     */
    @Override
    public void onSwipeLeft() {
    }

    @Override
    public void onDoubleTap() {
    }
}
