/*
 * TextWatcher on ChannelGroupCreateActivity's group-name field that copies each edit into the
 * activity's title view.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.wellatro.lrst.ui.navibar.ChannelGroupCreateActivity;

/**
 * Shows the group name as it is typed above the channels picked for it.
 */
public class NameTextWatcher implements TextWatcher {

    final ChannelGroupCreateActivity activity;

    public NameTextWatcher(ChannelGroupCreateActivity activity) {
        this.activity = activity;
    }

    /**
     * Only afterTextChanged is needed; the other two callbacks are left empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after the edit is applied. The trim affects only the title view, so the field keeps
        // its spaces, and a name of only spaces shows as empty.
        ChannelGroupCreateActivity.getTitleView(activity).setText(s.toString().trim());
    }
}
