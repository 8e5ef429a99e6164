package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.guide.NormalLoginActivity;

/**
 * Result of the Weibo login started by NormalLoginActivity. Like CommentLoginActivity, only 0 with
 * a handler present counts as success: the page finishes with RESULT_OK ("AccountChanged" when
 * another user signed in) and offers the app on Weibo. A failure other than -2 (cancelled) shows
 * the error toast, and the page stays open for another method. The spinner is hidden in every
 * case.
 */
public class NormalLoginCallback implements SignOffCallback {
    final NormalLoginActivity activity;

    public NormalLoginCallback(NormalLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginResult(int code) {
        // The bar may be absent; when present it is hidden for every code.
        ProgressBar loadingBar = NormalLoginActivity.getLoadingBar(activity);
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
        // Without a login handler, even code 0 is treated as a failure.
        if (NormalLoginActivity.getLoginHandler(activity) != null && code == 0) {
            Account before = NormalLoginActivity.getAccount(activity);
            Account account = AccountManager.getInstance().getAccount();
            // A null earlier account counts as no change, so no "AccountChanged" extra is sent.
            if (before != null && before.userId != account.userId) {
                Account.logout();
                Intent data = new Intent();
                data.putExtra("AccountChanged", true);
                activity.setResult(Activity.RESULT_OK, data);
            } else {
                activity.setResult(Activity.RESULT_OK);
            }
            NormalLoginActivity.requestWeiboShare(activity);
            activity.finish();
        } else if (code != -2) {
            ToastUtils.showToastResId(R.string.string_001e, false);
        }
    }
}
