package unnamed;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.content.AddCommentActivity;

/**
 * Ends the Weibo authorization the comment editor started: a bound account turns sharing on;
 * a failure is told to the user. The Weibo icon is refreshed either way.
 */
public class ShareCallback implements LoginCallback {
    final AddCommentActivity activity;

    public ShareCallback(AddCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginResult(int result) {
        // Results that arrive after the editor closes are ignored.
        if (activity.isFinishing()) {
            return;
        }
        // Only 0 counts as success; any other code shows the failure toast and leaves the setting
        // unchanged.
        if (result == 0) {
            AddCommentActivity.accessSaveShareSetting(activity, true);
        } else {
            ToastUtils.showToastResId(R.string.weibo_bind_fail, false);
        }
        AddCommentActivity.accessUpdateWeiboShareState(activity);
    }
}
