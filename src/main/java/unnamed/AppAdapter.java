/*
 * Serves the apps held by AppRecommendationActivity as list rows, asking the activity for its
 * array on every count and item call rather than keeping a copy. Each row shows the app's name and
 * icon and gets an AppClickListener bound to that app.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.image.YdNetworkImageView;
import com.wellatro.lrst.ui.settings.AppRecommendationActivity;

/**
 * The recommended apps of AppRecommendationActivity: icon and name; a tap opens the app's link
 * (its store page).
 */
public class AppAdapter extends BaseAdapter {

    final AppRecommendationActivity owner;

    public AppAdapter(AppRecommendationActivity owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return AppRecommendationActivity.getApps(owner).length;
    }

    @Override
    public FriendApp getItem(int position) {
        return AppRecommendationActivity.getApps(owner)[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflates only when no recycled row is passed in; the day or night layout is picked here,
        // so a recycled row keeps the layout it was built with.
        if (view == null) {
            view = LayoutInflater.from(owner).inflate(HipuApplication.getInstance().nightMode
                    ? R.layout.app_recommendation_item_night : R.layout.app_recommendation_item, parent, false);
        }
        final FriendApp app = getItem(position);
        TextView name = (TextView) view.findViewById(R.id.app_name);
        YdNetworkImageView icon = (YdNetworkImageView) view.findViewById(R.id.app_icon);
        // A null entry clears the name, icon and click listener, so a recycled row shows nothing
        // of the app it held before.
        if (app == null) {
            name.setText("");
            icon.setImageUrl(null, 3, true);
            view.setOnClickListener(null);
            return view;
        }
        name.setText(app.name);
        icon.setImageUrl(app.icon, 3, true);
        view.setOnClickListener(new AppClickListener(owner, app));
        return view;
    }
}
