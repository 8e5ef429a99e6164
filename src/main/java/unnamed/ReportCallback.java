package unnamed;

import android.view.View;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.settings.InternalReportActivity;

/**
 * End of sending an internal report: the screen closes once the server took it; otherwise the
 * spinner goes and the submit button can be tapped again.
 */
public class ReportCallback implements TaskListener {
    final InternalReportActivity owner;

    public ReportCallback(InternalReportActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onFinish(Task task) {
        // Any task other than the report request, or a screen already closing, is ignored.
        if (!(task instanceof ReportIssueRequest) || owner.isFinishing()) {
            return;
        }
        ReportIssueRequest request = (ReportIssueRequest) task;
        // The spinner goes in both outcomes.
        owner.findViewById(R.id.progressbar).setVisibility(View.GONE);
        // Both must succeed: the transport result and the server's answer.
        if (request.getResult().isSuccess() && request.getApiResult().isSuccess()) {
            ToastUtils.showToastResId(R.string.report_sent, true);
            owner.finish();
        } else {
            ToastUtils.showToastResId(R.string.report_send_failed, false);
            // The submit button is enabled again only on failure; on success the screen closes
            // instead.
            owner.findViewById(R.id.report_submit).setEnabled(true);
        }
    }

    @Override
    public void onCancel() {
    }
}
