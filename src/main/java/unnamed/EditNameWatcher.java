/*
 * Copies the edited group name into the activity's title view after every change, trimmed so that
 * leading and trailing spaces don't show.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.wellatro.lrst.ui.navibar.ChannelGroupEditActivity;

/**
 * Shows the group name being typed in the old group editor's title.
 */
public class EditNameWatcher implements TextWatcher {

    final ChannelGroupEditActivity activity;

    public EditNameWatcher(ChannelGroupEditActivity activity) {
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
        // The title view can be absent, so the text is set only when the getter returns one.
        if (ChannelGroupEditActivity.getTitleView(activity) != null) {
            ChannelGroupEditActivity.getTitleView(activity).setText(s.toString().trim());
        }
    }
}
