/*
 * Maps the web view screen's action bar tabs 0, 1 and 2 to refresh, back and forward on
 * HipuWebViewActivity. Selection and reselection run the same dispatch, so tapping the selected
 * tab repeats its action. Unselection does nothing.
 */
package unnamed;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.view.View;

import com.wellatro.lrst.ui.content.HipuWebViewActivity;

public class WebViewTabListener implements ActionBar.TabListener {
    final HipuWebViewActivity activity;

    public WebViewTabListener(HipuWebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * Positions above 2 are ignored. Unlike NewsTabListener, no first event is skipped, so
     * position 0 refreshes every time it is reported.
     */
    private void dispatchAction(View view, int index) {
        switch (index) {
        case 0:
            activity.onRefresh(view);
            break;
        case 1:
            activity.goBack(view);
            break;
        case 2:
            activity.goForward(view);
            break;
        }
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction arg1) {
        int index = tab.getPosition();
        View view = tab.getCustomView();
        dispatchAction(view, index);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction arg1) {
        int index = tab.getPosition();
        View view = tab.getCustomView();
        dispatchAction(view, index);
    }

    @Override
    public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
    }
}
