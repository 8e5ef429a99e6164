/*
 * Shows the activity's primary and secondary reason lists as two expandable groups. The lists are
 * read from the activity on every call, so changes to them or to their selected flags appear after
 * notifyDataSetChanged. Group 0 maps to the primary list and any other position to the secondary
 * one. Rows are recycled and refilled from their item each time.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.settings.InternalReportActivity;

import java.util.List;

/**
 * The two reason groups of InternalReportActivity (primary, then secondary), each reason with a
 * tick box showing whether it is selected.
 */
public class ReportExpandableAdapter extends BaseExpandableListAdapter {
    final InternalReportActivity owner;

    public ReportExpandableAdapter(InternalReportActivity owner) {
        this.owner = owner;
    }

    /**
     * Any position other than 0 yields the secondary list, so group 1 and any other index behave
     * alike.
     */
    private List<ReportItem> group(int groupPosition) {
        return groupPosition == 0 ? owner.primaryReasons : owner.secondaryReasons;
    }

    @Override
    public int getGroupCount() {
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return group(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return group(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The reason code serves as the child id, and hasStableIds promises these ids stay the
        // same across data changes.
        return group(groupPosition).get(childPosition).code;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflated only when no recycled view is offered; otherwise the old view is reused and
        // only its title is rewritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(owner).inflate(R.layout.internal_report_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.report_group_title)).setText(
                groupPosition == 0 ? R.string.report_group_primary : R.string.report_group_secondary);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(owner).inflate(R.layout.internal_report_item, parent, false);
        }
        // Both the text and the tick are set every time, so a reused row never keeps the previous
        // reason's state.
        ReportItem item = group(groupPosition).get(childPosition);
        ((TextView) convertView.findViewById(R.id.report_item_text)).setText(item.detail);
        ((CheckBox) convertView.findViewById(R.id.report_item_check)).setChecked(item.selected);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
