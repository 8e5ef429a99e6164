/*
 * Holds the child views of one notice row, built in NoticeCursorAdapter.newView and reused by
 * bindView.
 */
package unnamed;

import android.widget.LinearLayout;
import android.widget.TextView;

class NoticeViewHolder {

    final NoticeCursorAdapter adapter;
    TextView dateView;
    TextView contentView;
    TextView actionNameView;
    TextView nicknameView;
    LinearLayout actionLayout;

    NoticeViewHolder(NoticeCursorAdapter adapter) {
        this.adapter = adapter;
    }
}
