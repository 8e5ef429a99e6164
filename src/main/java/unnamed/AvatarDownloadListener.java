package unnamed;

import com.wellatro.lrst.ui.guide.GuideWeiboTagsActivity;

/**
 * The avatar file of the binding page has been saved: show it from the cache path.
 */
public class AvatarDownloadListener implements ResultCallback<Void> {
    final GuideWeiboTagsActivity activity;

    public AvatarDownloadListener(GuideWeiboTagsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Void response) {
        // The response carries nothing, so the avatar is read back from the activity's avatarPath.
        GuideWeiboTagsActivity.loadCachedAvatar(activity, activity.avatarPath);
    }
}
