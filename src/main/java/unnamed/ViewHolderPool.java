package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * Recycled views shared by the article pages of a NewsActivity; every view in it is a BaseCard.
 */
public class ViewHolderPool extends RecyclerView.RecycledViewPool {
    @Override
    public BaseCard getRecycledView(int viewType) {
        // Any view put in the pool that is not a BaseCard makes this cast throw. An empty pool
        // still gives null.
        return (BaseCard) super.getRecycledView(viewType);
    }
}
