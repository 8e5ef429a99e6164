package unnamed;

import com.wellatro.lrst.ui.settings.AppRecommendationActivity;

/**
 * The fresh list of recommended apps: cached for the next visit and shown when it differs from
 * what is on screen. Entries the parser rejected are left out.
 */
public class AppListCallback implements TaskListener {

    final AppRecommendationActivity owner;

    public AppListCallback(AppRecommendationActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onFinish(Task task) {
        if (!(task instanceof FriendAppsRequest)) {
            return;
        }
        FriendAppsRequest request = (FriendAppsRequest) task;
        // Both the task and the API call must succeed; otherwise the screen and the cache keep the
        // old list.
        if (!request.getResult().isSuccess() || !request.getApiResult().isSuccess()) {
            return;
        }
        FriendApp[] fetched = request.getFriendApps();
        if (fetched == null) {
            return;
        }
        // Null entries are dropped before caching, so the saved and shown lists hold only apps
        // that were parsed.
        java.util.ArrayList<FriendApp> list = new java.util.ArrayList<FriendApp>();
        for (FriendApp app : fetched) {
            if (app != null) {
                list.add(app);
            }
        }
        FriendApp[] apps = list.toArray(new FriendApp[list.size()]);
        AccountManager.getInstance().saveRecommendedApps(apps);
        // The list is saved even while the activity is finishing, so the next visit starts with
        // it; the screen is redrawn only when the list changed.
        if (!owner.isFinishing() && !AppRecommendationActivity.isSameAppsFor(owner, apps)) {
            AppRecommendationActivity.setApps(owner, apps);
        }
    }

    @Override
    public void onCancel() {
    }
}
