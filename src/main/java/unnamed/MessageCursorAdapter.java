/*
 * Binds cursor rows whose "message" column holds JSON to list items. MessageParser picks one of
 * two message types, and both types share one row layout. newView inflates a day or night layout
 * and attaches a MessageViewHolder. bindView parses the same JSON again and fills that holder, so
 * the two methods must agree on the type of each row.
 */
package unnamed;

import com.wellatro.lrst.R;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.image.YdNetworkImageView;

public class MessageCursorAdapter extends CursorAdapter {

    /**
     * Read once in the constructor, so a theme change takes effect only with a new adapter.
     */
    boolean nightMode = false;

    public MessageCursorAdapter(Context context, Cursor c, Boolean autoRequery) {
        super(context, c, autoRequery);
        nightMode = HipuApplication.getInstance().nightMode;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // newView returns null for rows it can't parse, and that null view is passed back here.
        if (view == null) {
            return;
        }

        // The JSON is parsed on every bind. Unreadable JSON, or a type other than 1 or 2, leaves
        // the row untouched.
        String json = cursor.getString(cursor.getColumnIndex("message"));
        final Message item = MessageParser.parse(json);

        if (item == null) {
            return;
        }

        switch (item.getType()) {
            case 1: {
                TypeOneMessage articleMessage = (TypeOneMessage) item;
                MessageViewHolder holder = (MessageViewHolder) view.getTag();
                holder.titleView.setText(articleMessage.title);
                holder.sourceView.setText(articleMessage.source);
                holder.summaryView.setText(articleMessage.summary);

                // The default picture is set before the URL, so a reused row starts from the
                // placeholder and not from the previous row's image.
                if (nightMode) {
                    holder.imageView.setImageResource(R.drawable.feedcard_pic_default_night);
                } else {
                    holder.imageView.setImageResource(R.drawable.feedcard_pic_default_day);
                }
                holder.imageView.setImageUrl(articleMessage.imageUrl, 3, true);
                // Type 1 rows show the source and hide the badge; type 2 rows below do the
                // opposite, because both share the same views.
                holder.badgeView.setVisibility(View.GONE);
                holder.sourceView.setVisibility(View.VISIBLE);
                holder.timeView.setText(DateUtil.formatPublishTime(articleMessage.time, context,
                        AccountManager.getInstance().serverTime));
                // Stores the parsed message under a second key, beside the holder kept in the
                // default tag.
                view.setTag(R.id.notice_title, item);
                break;
            }
            case 2: {
                MessageViewHolder holder = (MessageViewHolder) view.getTag();
                TypeTwoMessage activityMessage = (TypeTwoMessage) item;
                holder.titleView.setText(activityMessage.title);
                holder.timeView.setText(DateUtil.formatPublishTime(activityMessage.time, context,
                        AccountManager.getInstance().serverTime));

                if (nightMode) {
                    holder.imageView.setImageResource(R.drawable.feedcard_pic_default_night);
                } else {
                    holder.imageView.setImageResource(R.drawable.feedcard_pic_default_day);
                }
                holder.imageView.setImageUrl(activityMessage.imageUrl, 3, true);
                holder.sourceView.setVisibility(View.GONE);
                holder.badgeView.setVisibility(View.VISIBLE);
                holder.summaryView.setText(activityMessage.summary);
                view.setTag(R.id.notice_title, item);
                break;
            }
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = null;
        String json = cursor.getString(cursor.getColumnIndex("message"));
        Message item = MessageParser.parse(json);

        if (item == null) {
            return view;
        }

        // Both known types inflate the same layout; any other type leaves the view null.
        switch (item.getType()) {
            case 1:
            case 2: {
                if (nightMode) {
                    view = LayoutInflater.from(context).inflate(
                            R.layout.notice_list_item_night, parent, false);
                } else {
                    view = LayoutInflater.from(context).inflate(
                            R.layout.notice_list_item, parent, false);
                }
                MessageViewHolder holder = new MessageViewHolder(this);
                holder.titleView = (TextView) view.findViewById(R.id.notice_title);
                holder.timeView = (TextView) view.findViewById(R.id.notice_time);
                holder.summaryView = (TextView) view.findViewById(R.id.notice_summary);
                holder.sourceView = (TextView) view.findViewById(R.id.notice_source_text);
                holder.imageView = (YdNetworkImageView) view.findViewById(R.id.notice_img);
                holder.badgeView = (ImageView) view.findViewById(R.id.notice_list_badge);
                view.setTag(holder);
                break;
            }
        }
        return view;
    }

    @TargetApi(11)
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
