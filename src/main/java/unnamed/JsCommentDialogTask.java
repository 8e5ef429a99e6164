/*
 * Runnable posted by the bridge when the page asks for a comment dialog; it routes on account type
 * to either a login screen or the activity's comment composer, passing the page's request id
 * along.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.guide.CommentLoginActivity;

class JsCommentDialogTask implements Runnable {
    final JsBridge bridge;
    final String requestId;

    JsCommentDialogTask(JsBridge bridge, String requestId) {
        this.bridge = bridge;
        this.requestId = requestId;
    }

    @Override
    public void run() {

        // Account type 0 goes to CommentLoginActivity first, and the bottom bar is shown again
        // unless the card is in night mode.
        if (AccountManager.getInstance().getAccount().accountType == 0) {
            if (!bridge.card.isNight && bridge.card.activity.bottomBar != null) {
                bridge.card.activity.bottomBar.setVisibility(View.VISIBLE);
            }
            Intent login = new Intent(bridge.card.activity, CommentLoginActivity.class);
            login.putExtra("web_requestId", requestId);
            // The request id travels in the web_requestId extra, and request code 113 marks the
            // result when it returns to the activity.
            bridge.card.activity.startActivityForResult(login, 113);
            bridge.card.activity.overridePendingTransition(R.anim.slide_up_in, 0);
        } else {
            bridge.card.activity.openAddComment(requestId);
        }
    }
}
