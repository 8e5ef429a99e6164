/*
 * Opens a recommended app's link with an ACTION_VIEW intent and reports the click with its package
 * name; an empty or null link does nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

/**
 * Opens a recommended app's link (its store page).
 */
class AppClickListener implements View.OnClickListener {

    final Activity owner;
    final FriendApp app;

    AppClickListener(Activity owner, FriendApp app) {
        this.owner = owner;
        this.app = app;
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(app.url)) {
            return;
        }
        // When no activity handles the link, the toast shows it and no click is reported, since
        // reporting follows startActivity.
        try {
            owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.url)));
            StatEvents.reportKeyValueEvent(owner, "clickAppRecommend", "package", app.packageName);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(app.url, false);
        }
    }
}
