package unnamed;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical layout of a news page: the article card, then its comments. A newly bound article
 * starts at its top.
 */
public class NewsLayoutManager extends LinearLayoutManager {

    public NewsLayoutManager(Context context) {
        super(context);
    }

    public void resetPosition() {
        // Offset 0 puts the top of item 0 at the top edge, not merely into view.
        scrollToPositionWithOffset(0, 0);
    }
}
