package unnamed;

import android.view.View;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.comment.HipuBasedCommentActivity;

/**
 * A tap on a comment row (the row's tag is its Comment) opens the editor for a reply to it, with
 * a hint naming its author.
 */
public class ReplyClickListener implements View.OnClickListener {
    final HipuBasedCommentActivity activity;

    public ReplyClickListener(HipuBasedCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // A row whose tag is not a Comment, or is null, does nothing.
        if (!(tag instanceof Comment)) {
            return;
        }
        Comment target = (Comment) tag;
        // An anonymous author is never named in the hint; the anonymous label stands in for the
        // nickname.
        String name = target.anonymous ? activity.getString(R.string.anonymous) : target.nickname;
        activity.onWriteComment(v, target, activity.getString(R.string.comment_reply_hint, name));
    }
}
