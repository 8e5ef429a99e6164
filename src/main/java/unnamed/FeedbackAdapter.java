/*
 * Binds the stored feedback messages to a list with two row types. Each row gets a right or left
 * bubble layout, in day or night form, by whether its message is sent. A picture tap goes through
 * FeedbackImageClickListener to onImageClick and on to the FeedbackItemCallback. reload swaps in a
 * fresh query.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.image.YdNetworkImageView;

/**
 * The feedback conversation from FeedbackMessageDatabase, oldest first: the user's own messages
 * (type 0) on the right, the replies on the left, each with its text and optional picture.
 */
public class FeedbackAdapter extends CursorAdapter {
    /**
     * Read once here, so a night mode change only shows in an adapter built afterwards.
     */
    private final boolean nightMode;
    private FeedbackItemCallback itemCallback;

    public FeedbackAdapter(Context context, Cursor c) {
        // autoRequery is off; the rows change only through reload.
        super(context, c, false);
        nightMode = HipuApplication.getInstance().nightMode;
    }

    public void setItemCallback(FeedbackItemCallback callback) {
        this.itemCallback = callback;
    }

    /**
     * Reads the stored conversation again.
     */
    public void reload() {
        // changeCursor also closes the previous cursor.
        changeCursor(FeedbackMessageDatabase.queryAllMessages());
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 must match the right-hand layouts newView picks for sent messages, so a recycled
        // view is only reused for a row on the same side; unreadable rows count as type 1.
        Cursor cursor = getCursor();
        if (cursor != null && cursor.moveToPosition(position)) {
            ConnectionStatus status = FeedbackMessageDatabase.fromCursor(cursor);
            if (status != null && status.isSent()) {
                return 0;
            }
        }
        return 1;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        ConnectionStatus status = FeedbackMessageDatabase.fromCursor(cursor);
        int layout;
        if (status != null && status.isSent()) {
            layout = nightMode ? R.layout.feedback_item_right_night : R.layout.feedback_item_right;
        } else {
            layout = nightMode ? R.layout.feedback_item_left_night : R.layout.feedback_item_left;
        }
        return LayoutInflater.from(context).inflate(layout, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final ConnectionStatus status = FeedbackMessageDatabase.fromCursor(cursor);
        if (status == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.feedback_nickname)).setText(status.nickname);
        ((TextView) view.findViewById(R.id.feedback_date)).setText(status.date);
        TextView textView = (TextView) view.findViewById(R.id.feedback_text);
        // Visibility is set in both branches because rows are recycled, and an empty text hides
        // the view.
        if (TextUtils.isEmpty(status.text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(status.text);
        }
        ((YdNetworkImageView) view.findViewById(R.id.feedback_avatar)).setImageUrl(status.profile, 3, true);
        YdNetworkImageView imageView = (YdNetworkImageView) view.findViewById(R.id.feedback_image);
        if (TextUtils.isEmpty(status.image)) {
            imageView.setVisibility(View.GONE);
            // The listener is cleared too, so a recycled row that once had a picture no longer
            // reacts to taps.
            imageView.setOnClickListener(null);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageUrl(status.image, 3, true);
            imageView.setOnClickListener(new FeedbackImageClickListener(this, status.image));
        }
    }

    void onImageClick(String imageUrl) {
        // Taps before a callback is set are dropped.
        if (itemCallback != null) {
            itemCallback.onImageClick(imageUrl);
        }
    }
}
