package unnamed;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.settings.ResetCityActivity;

/**
 * Result of switching the local channel to a city. On success the channel list is fetched again,
 * since the server puts the new city's channel in place of the old one, and the screen closes.
 */
public class CityChangeCallback implements TaskListener {

    final ResetCityActivity activity;
    final CityItem item;

    public CityChangeCallback(ResetCityActivity activity, CityItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onFinish(Task task) {
        // Loading is dismissed first, on success and failure alike.
        ResetCityActivity.dismissLoading(activity);
        ApiRequest2 request = (ApiRequest2) task;
        if (request.getResult().isSuccess() && request.getApiResult().isSuccess()) {
            RequestManager.getInstance().refreshIfNeeded();
            // The city's name fills the done message.
            ToastUtils.showToast(activity.getString(R.string.reset_city_done, item.name), true);
            activity.finish();
        } else {
            // The screen stays open so another city can be picked.
            ToastUtils.showToastResId(R.string.reset_city_failed, false);
        }
    }

    @Override
    public void onCancel() {
        // Cancel only dismisses the loading; the screen stays open.
        ResetCityActivity.dismissLoading(activity);
    }
}
