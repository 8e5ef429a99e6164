package unnamed;

import android.view.View;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.share.WeiboEditActivity;

/**
 * Ends the Weibo editor's send: on success a toast and the editor closes; on failure the send
 * button and progress bar come back so the user can try again.
 */
public class WeiboShareListener implements ShareListener {
    final WeiboEditActivity activity;

    public WeiboShareListener(WeiboEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareResult(boolean success, String reason) {
        // Once the editor is closing, its views are no longer updated.
        if (activity.isFinishing()) {
            return;
        }
        // The progress bar and send button are reset on both outcomes, and on failure the text
        // stays for a retry.
        activity.progressBar.setVisibility(View.GONE);
        activity.sendButton.setEnabled(true);
        if (success) {
            ToastUtils.showToastResId(R.string.weibo_share_success, true);
            // onBack is given null because nothing here depends on a view.
            activity.onBack(null);
        } else {
            ToastUtils.showToastResId(R.string.weibo_share_fail, false);
        }
    }
}
