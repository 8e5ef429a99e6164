package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.wellatro.lrst.ui.share.WeiboEditActivity;

/**
 * Counts the comment typed in the Weibo editor against the characters left.
 */
public class WeiboTextWatcher implements TextWatcher {
    final WeiboEditActivity activity;

    public WeiboTextWatcher(WeiboEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /** A Weibo character is two display units, as in the editor's own count. */
    @Override
    public void afterTextChanged(Editable s) {
        // The display length is halved and rounded up, so 5 display units count as 3 characters
        // and 4 units as 2.
        int length = (TextWidthUtil.getDisplayLength(s.toString()) + 1) / 2;
        WeiboEditActivity.updateCharCount(activity, length);
    }
}
