package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.message.MessageCenterFragmentActivity;

/**
 * The "clear all" button: clears the list of the current tab.
 */
public class ClearAllClickListener implements View.OnClickListener {

    final MessageCenterFragmentActivity owner;

    public ClearAllClickListener(MessageCenterFragmentActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The click only hands over to the activity, which owns the tabs and their lists.
        MessageCenterFragmentActivity.confirmClearAllFor(owner);
    }
}
