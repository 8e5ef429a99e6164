/*
 * Narrows the RecyclerListener callback to BaseCard rows through a default method.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView.RecyclerListener for lists whose rows are BaseCards.
 */
public interface ViewRecycledListener extends RecyclerView.RecyclerListener {
    void onViewRecycled(BaseCard holder);

    @Override
    default void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Holders of any other type are passed over rather than cast.
        if (holder instanceof BaseCard) {
            onViewRecycled((BaseCard) holder);
        }
    }
}
