package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.wellatro.lrst.ui.content.NewsActivity;

/**
 * Answer to the home screen's "read the pushed news" dialog: the positive button opens the pushed
 * document as a push (source type 10).
 */
public class PushDialogListener implements DialogInterface.OnClickListener {

    final Activity activity;
    final PushMessage push;

    public PushDialogListener(Activity activity, PushMessage push) {
        this.activity = activity;
        this.push = push;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button closes the dialog; only the positive one with a docid opens the news.
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE && !TextUtils.isEmpty(push.docId)) {
            Intent intent = new Intent(activity, NewsActivity.class);
            intent.putExtra("docid", push.docId);
            // Source type 10 marks the document as opened from a push.
            intent.putExtra("source_type", 10);
            intent.putExtra("title", push.message);
            activity.startActivity(intent);
        }
    }
}
