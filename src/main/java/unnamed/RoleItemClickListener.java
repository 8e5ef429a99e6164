package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.wellatro.lrst.ui.guide.UserGuideRolesActivity;

/** A tap on a role of the guide's grid: picks or unpicks it and keeps the picked count. */
public class RoleItemClickListener implements AdapterView.OnItemClickListener {
    final UserGuideRolesActivity activity;

    public RoleItemClickListener(UserGuideRolesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RoleItem role = activity.roles[position];
        role.selected = !role.selected;
        // selectedCount moves with each toggle, so it matches the picked roles only while nothing
        // else changes selected.
        activity.selectedCount += role.selected ? 1 : -1;
        ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
    }
}
