/*
 * Holds the child views of one inflated row so MessageCursorAdapter.bindView can refill them
 * without repeated lookups. It is built in newView and stored as the row's default tag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.lrst.image.YdNetworkImageView;

class MessageViewHolder {

    final MessageCursorAdapter adapter;
    TextView titleView;
    TextView timeView;
    TextView sourceView;
    TextView summaryView;
    YdNetworkImageView imageView;
    ImageView badgeView;

    MessageViewHolder(MessageCursorAdapter adapter) {
        this.adapter = adapter;
    }
}
