package unnamed;

import android.view.View;

import com.wellatro.lrst.ui.message.MessageCenterFragmentActivity;

/**
 * The "notices" tab: shows the notice list unless it is already the current tab.
 */
public class NoticeTabClickListener implements View.OnClickListener {

    final MessageCenterFragmentActivity owner;

    public NoticeTabClickListener(MessageCenterFragmentActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // A tap on the tab that is already current does nothing, so the view is not shown again.
        if (owner.currentTab != owner.noticeTab) {
            owner.currentTab = owner.noticeTab;
            MessageCenterFragmentActivity.showNoticeTabViewFor(owner);
            MessageCenterFragmentActivity.refreshTabColorsFor(owner);
        }
    }
}
