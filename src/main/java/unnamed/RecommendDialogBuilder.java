package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Small builder for the launch screen's alert: title, message and one positive button, shown
 * over the activity it is attached to. It cannot be cancelled, so the button is the way on.
 */
public class RecommendDialogBuilder {
    private String title = null;
    private String message = null;
    private DialogInterface.OnClickListener positiveListener = null;
    private Activity activity = null;

    public RecommendDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public RecommendDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public RecommendDialogBuilder setPositiveListener(DialogInterface.OnClickListener listener) {
        this.positiveListener = listener;
        return this;
    }

    public RecommendDialogBuilder attach(Activity activity) {
        this.activity = activity;
        return this;
    }

    public AlertDialog show() {
        // Call attach before show, since the dialog is built on the attached activity. Back and
        // outside taps cannot close it, so OK is the only way on; with no listener set, OK just
        // closes it.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, positiveListener)
                .setCancelable(false)
                .create();
        // Returned after showing so the caller can dismiss it later.
        dialog.show();
        return dialog;
    }
}
