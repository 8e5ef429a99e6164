package unnamed;

import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Follows the scrolling of a news list: whether it is moving and in which direction, judged from
 * the first visible row and its offset. The list adapter asks it before loading the next page.
 */
public class ScrollDividerHelper {
    private final ListView listView;
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    private int lastFirstVisible = 0;
    private int lastTop = 0;
    /** 1 down (towards later rows), -1 up, 0 not moved yet. */
    private int direction = 0;

    public ScrollDividerHelper(ListView listView) {
        this.listView = listView;
    }

    public void onScrollStateChanged(int state) {
        scrollState = state;
    }

    /**
     * Only position changes are compared; when firstVisible and top both equal the last call,
     * direction keeps its previous value.
     */
    public void onScroll(int firstVisible) {
        // With no children, top counts as 0.
        int top = 0;
        if (listView.getChildCount() > 0) {
            top = listView.getChildAt(0).getTop();
        }
        // Example: the same first row 3 whose top moved from -10 to -40 means content went up, so
        // the list scrolled down.
        if (firstVisible > lastFirstVisible || (firstVisible == lastFirstVisible && top < lastTop)) {
            direction = 1;
        } else if (firstVisible < lastFirstVisible || (firstVisible == lastFirstVisible && top > lastTop)) {
            direction = -1;
        }
        // Saved after comparing, so the next call is measured against this one.
        lastFirstVisible = firstVisible;
        lastTop = top;
    }

    public boolean isScrolling() {
        return scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    }

    public boolean isScrollingUp() {
        return direction < 0;
    }
}
