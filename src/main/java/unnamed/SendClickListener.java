package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.content.AddCommentActivity;

/**
 * The "also send to Weibo" switch of the comment editor. Without a bound Weibo account it starts
 * the Weibo authorization; with one it turns the setting on or off. The icon follows either way.
 */
public class SendClickListener implements View.OnClickListener {
    final AddCommentActivity activity;

    public SendClickListener(AddCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // No setting is saved before authorization; only ShareCallback turns sharing on, once an
        // account is bound.
        if (!AddCommentActivity.accessIsWeiboBound(activity)) {
            // The result comes back to ShareCallback, which refreshes the icon.
            AddCommentActivity.accessAuthorizeWeibo(activity);
            return;
        }
        // Toggles the stored setting; the icon is refreshed after saving, so it shows the saved
        // value.
        boolean share = !AddCommentActivity.accessShouldShareSinaWeibo(activity);
        AddCommentActivity.accessSaveShareSetting(activity, share);
        AddCommentActivity.accessUpdateWeiboShareState(activity);
    }
}
