package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.message.MessageCenterFragmentActivity;

/**
 * The "messages" tab: shows the message list unless it is already the current tab.
 */
public class MessageTabClickListener implements View.OnClickListener {

    final MessageCenterFragmentActivity owner;

    public MessageTabClickListener(MessageCenterFragmentActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Tapping the tab already shown does nothing; otherwise the tab is recorded before its
        // view and the tab colours are refreshed.
        if (owner.currentTab != owner.messageTab) {
            owner.currentTab = owner.messageTab;
            MessageCenterFragmentActivity.showMessageTabViewFor(owner);
            MessageCenterFragmentActivity.refreshTabColorsFor(owner);
        }
    }
}
