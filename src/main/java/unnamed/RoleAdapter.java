/*
 * Feeds the activity's roles array to a grid, reading the array on every call so changes to it
 * show after notifyDataSetChanged. Each cell shows the role's icon and description, with its check
 * mark visible only while the role is picked.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.guide.UserGuideRolesActivity;

/**
 * The guide's role grid: each of the screen's roles with its icon and description, marked when
 * picked.
 */
public class RoleAdapter extends BaseAdapter {
    final UserGuideRolesActivity activity;

    public RoleAdapter(UserGuideRolesActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.roles.length;
    }

    @Override
    public Object getItem(int position) {
        return activity.roles[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the array's order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.guide_role_item, parent, false);
        }
        RoleItem role = activity.roles[position];
        // A null slot in the array leaves the cell as it was inflated or as it was when recycled.
        if (role != null) {
            ((ImageView) view.findViewById(R.id.role_icon)).setImageResource(role.iconRes);
            ((TextView) view.findViewById(R.id.role_name)).setText(role.description);
            view.findViewById(R.id.role_check).setVisibility(role.selected ? View.VISIBLE : View.INVISIBLE);
        }
        return view;
    }
}
