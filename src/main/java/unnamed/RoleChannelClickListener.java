package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.wellatro.lrst.ui.guide.PickChannelByRoleActivity;

/**
 * A tap on a channel of the shown role's grid: picks or unpicks it, then the page's picked list
 * and the confirm button follow.
 */
public class RoleChannelClickListener implements AdapterView.OnItemClickListener {
    final PickChannelByRoleActivity activity;

    public RoleChannelClickListener(PickChannelByRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid shows the channels of the role at the current index, so position indexes that
        // role's channel list.
        CategoryItem role = (CategoryItem) PickChannelByRoleActivity.getRoles(activity)
                .get(PickChannelByRoleActivity.getCurrentIndex(activity));
        Channel channel = role.channels.get(position);
        // The pick state lives on the Channel. The redraw, the picked list and the confirm button
        // all read it after the toggle.
        channel.selected = !channel.selected;
        ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
        PickChannelByRoleActivity.showSelectedChannels(activity,
                PickChannelByRoleActivity.getPageView(activity), role);
        activity.updateConfirmButton();
    }
}
