/*
 * Maps the news screen's action bar tab positions 0 to 3 to write-comment, comment, share and more
 * actions on NewsActivity. Selection and reselection share one dispatch, so tapping the current
 * tab fires its action again.
 */
package unnamed;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.view.View;

import com.wellatro.lrst.ui.content.NewsActivity;

public class NewsTabListener implements ActionBar.TabListener {
    final NewsActivity activity;
    /**
     * Starts true, so the first position-0 event after construction is swallowed and only later
     * ones open the comment writer.
     */
    private boolean skipFirstSelect;

    public NewsTabListener(NewsActivity activity) {
        this.activity = activity;
        skipFirstSelect = true;
    }

    /**
     * Positions outside 0 to 3 are ignored. The view handed on is the tab's custom view, which is
     * null for a tab without one.
     */
    private void dispatchTabAction(View view, int index) {
        switch (index) {
        case 0:
            if (skipFirstSelect) {
                skipFirstSelect = false;
            } else {
                activity.onWriteComment(view);
            }
            break;
        case 1:
            activity.onCommentClicked(view);
            break;
        case 2:
            activity.onShareClicked(view);
            break;
        case 3:
            activity.onMoreClicked(view);
            break;
        }
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction arg1) {
        int index = tab.getPosition();
        View view = tab.getCustomView();
        dispatchTabAction(view, index);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction arg1) {
        int index = tab.getPosition();
        View view = tab.getCustomView();
        dispatchTabAction(view, index);
    }

    /**
     * Leaving a tab needs no action.
     */
    @Override
    public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
    }
}
