/*
 * Forwards each finished edit of the comment editor's text to AddCommentActivity's static
 * accessor, which receives the activity and the new text.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.wellatro.lrst.ui.content.AddCommentActivity;

/**
 * Keeps the comment editor's length hint current while typing.
 */
public class CommentTextWatcher implements TextWatcher {
    final AddCommentActivity activity;

    public CommentTextWatcher(AddCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only this callback acts, since it sees the text after the change has been applied.
        AddCommentActivity.accessUpdateLimitHint(activity, s);
    }
}
