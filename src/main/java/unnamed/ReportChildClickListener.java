/*
 * Toggles the tapped reason's selected flag and redraws the list so its tick box follows.
 */
package unnamed;

import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.wellatro.lrst.ui.settings.InternalReportActivity;

/**
 * A tap on a reason ticks it, or unticks it when it was ticked.
 */
public class ReportChildClickListener implements ExpandableListView.OnChildClickListener {
    final InternalReportActivity owner;

    public ReportChildClickListener(InternalReportActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The adapter's child at these positions is the ReportItem itself, so the flag is changed
        // on the same item the adapter reads when drawing.
        ReportItem item = (ReportItem) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
        item.selected = !item.selected;
        ((BaseExpandableListAdapter) parent.getExpandableListAdapter()).notifyDataSetChanged();
        // Returning true consumes the click.
        return true;
    }
}
