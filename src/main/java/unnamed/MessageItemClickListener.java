/*
 * Forwards a row tap to the fragment's callbacks. It passes the SelectedMessage that
 * NoticeCursorAdapter.bindView stored on the row under the notice_content key. While detached, the
 * empty callbacks ignore it.
 */
package unnamed;

import com.wellatro.lrst.R;

import android.view.View;
import android.widget.AdapterView;

class MessageItemClickListener implements AdapterView.OnItemClickListener {

    final MessageFragment host;

    MessageItemClickListener(MessageFragment host) {
        this.host = host;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SelectedMessage selectedMessage = (SelectedMessage) view.getTag(R.id.notice_content);
        host.callbacks.onMessageSelected(selectedMessage);
    }
}
