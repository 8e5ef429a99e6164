package unnamed;

import com.wellatro.lrst.ui.settings.InternalReportActivity;

/**
 * One reason of InternalReportActivity's list: the text shown (and sent as "detail"), the code sent
 * to the server and whether the user ticked it.
 */
public class ReportItem {
    final InternalReportActivity owner;
    public String detail;
    public int code;
    /**
     * Every reason starts unticked.
     */
    public boolean selected = false;

    /**
     * code also serves as the row's child id in the report list.
     */
    public ReportItem(InternalReportActivity owner, String detail, int code) {
        this.owner = owner;
        this.detail = detail;
        this.code = code;
    }
}
