package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.wellatro.lrst.ui.guide.UserGuideActivity;

/**
 * "Go on" of the network alert on the launch screen: accepts it as the warning page's continue
 * does (request 303, RESULT_OK), which records it and goes on with the launch.
 */
public class RecommendDialogListener implements DialogInterface.OnClickListener {
    final UserGuideActivity activity;

    public RecommendDialogListener(UserGuideActivity activity) {
        this.activity = activity;
    }

    /**
     * Sends the same result code the warning page's continue returns, so onActivityResult handles
     * it the usual way. The intent is null.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.onActivityResult(303, Activity.RESULT_OK, null);
    }
}
