package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Builds and shows a confirm dialog (title, message, a positive and a cancel button) over an
 * activity. The listener hears both buttons.
 */
public class ConfirmDialogBuilder {

    private String title;
    private String message;
    private String positiveText;
    private DialogInterface.OnClickListener listener;
    private DialogInterface.OnClickListener negativeListener;
    private Activity owner;

    public ConfirmDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ConfirmDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public ConfirmDialogBuilder setPositiveButton(String text) {
        this.positiveText = text;
        return this;
    }

    public ConfirmDialogBuilder setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    /** A listener for the cancel button alone; without one, the setListener listener hears it. */
    public ConfirmDialogBuilder setNegativeListener(DialogInterface.OnClickListener listener) {
        this.negativeListener = listener;
        return this;
    }

    public ConfirmDialogBuilder attach(Activity activity) {
        this.owner = activity;
        return this;
    }

    /**
     * Returns null, showing nothing, when there is no activity or it is finishing.
     */
    public Dialog show() {
        // Callers must handle the null return. No dialog is built for a finishing activity.
        if (owner == null || owner.isFinishing()) {
            return null;
        }
        // Every field may be unset. Only the button labels have fallbacks.
        AlertDialog.Builder builder = new AlertDialog.Builder(owner);
        builder.setTitle(title);
        builder.setMessage(message);
        // A null text falls back to the platform OK label. The same listener hears the positive
        // button either way.
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, listener);
        } else {
            builder.setPositiveButton(android.R.string.ok, listener);
        }
        // A shared listener hears cancel with which set to DialogInterface.BUTTON_NEGATIVE, so it
        // must check which.
        builder.setNegativeButton(android.R.string.cancel, negativeListener != null ? negativeListener : listener);
        Dialog dialog = builder.create();
        dialog.show();
        // The shown dialog is returned so the caller can dismiss it later.
        return dialog;
    }
}
