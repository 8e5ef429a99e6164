/*
 * Item click handler for MessageListFragment's list.
 */
package unnamed;

import com.wellatro.lrst.R;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes the tapped row's Message (set by MessageCursorAdapter.bindView) to the host.
 */
class MessageListItemClickListener implements AdapterView.OnItemClickListener {

    final MessageListFragment host;

    MessageListItemClickListener(MessageListFragment host) {
        this.host = host;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The Message comes from the row view's tag under R.id.notice_title, not from the position
        // argument.
        Message message = (Message) view.getTag(R.id.notice_title);
        // callbacks is cleared in onDetach, so a click after detaching is dropped.
        if (host.callbacks != null) {
            host.callbacks.onItemSelected(message);
        }
    }
}
