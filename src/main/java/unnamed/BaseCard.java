package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row view of the article page's list (the web view card, comments, the footer).
 */
public class BaseCard extends RecyclerView.ViewHolder {
    /**
     * This adds nothing to ViewHolder. It gives the page's row types one common type.
     */
    public BaseCard(View itemView) {
        super(itemView);
    }
}
