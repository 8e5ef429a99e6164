package unnamed;

import com.wellatro.lrst.ui.settings.InternalReportActivity;

/**
 * Posted once the report list has its adapter: opens every reason group.
 */
public class ExpandAllRunnable implements Runnable {
    final InternalReportActivity owner;

    public ExpandAllRunnable(InternalReportActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Requires the adapter to be set already. The group count is read again on every pass.
        for (int i = 0; i < owner.expandableList.getExpandableListAdapter().getGroupCount(); i++) {
            owner.expandableList.expandGroup(i);
        }
    }
}
