/*
 * Binds cursor rows whose "notice" column holds a JSON object to the notice row layout that
 * MessageFragment uses. newView inflates a day or night layout, chosen once at construction, and
 * stores a NoticeViewHolder as the row tag. bindView parses the JSON again and fills the date,
 * nickname and content. It also attaches a SelectedMessage built from the action fields, which
 * MessageItemClickListener reads on a tap.
 */
package unnamed;

import com.wellatro.lrst.R;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeCursorAdapter extends CursorAdapter {
    boolean nightMode = false;

    public NoticeCursorAdapter(Context context, Cursor c, Boolean autoRequery) {
        super(context, c, autoRequery);
        nightMode = HipuApplication.getInstance().nightMode;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // newView returns null for unparsable rows, and that null view comes back here.
        if (view == null) {
            return;
        }

        String json = cursor.getString(cursor.getColumnIndex("notice"));
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
        }

        // Unparsable JSON leaves the row as it is.
        if (jsonObject == null) {
            return;
        }

        NoticeViewHolder holder = (NoticeViewHolder) view.getTag();
        // The raw date string is formatted by DateUtil together with AccountManager's server time.
        String date = DateUtil.formatPublishTime(JsonUtil.getString(jsonObject, "date"), context,
                AccountManager.getInstance().serverTime);
        String action = JsonUtil.getString(jsonObject, "action");
        String actionParam = JsonUtil.getString(jsonObject, "actionParam");
        // Built even when the action is empty, so every row bound here carries a tag for the click
        // listener.
        SelectedMessage selectedMessage = new ActionBuilder(action).withParam(actionParam).build();
        view.setTag(R.id.notice_content, selectedMessage);
        String content = JsonUtil.getString(jsonObject, "content");
        String nickname = JsonUtil.getString(jsonObject, "nickname");
        holder.dateView.setText(date);
        holder.nicknameView.setText(nickname);
        // The action row appears only when both action and actionName are non-empty. For example,
        // an action with no actionName still hides it.
        if (TextUtils.isEmpty(action)) {
            holder.actionLayout.setVisibility(View.GONE);
        } else {
            String actionName = JsonUtil.getString(jsonObject, "actionName");
            if (TextUtils.isEmpty(actionName)) {
                holder.actionLayout.setVisibility(View.GONE);
            } else {
                holder.actionLayout.setVisibility(View.VISIBLE);
                holder.actionNameView.setText(actionName);
            }
        }
        holder.contentView.setText(content);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = null;

        String json = cursor.getString(cursor.getColumnIndex("notice"));
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
        }

        if (jsonObject == null) {
            return view;
        }
        if (nightMode) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.notice_list_item_new_night, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(
                    R.layout.notice_list_item_new, parent, false);
        }
        NoticeViewHolder holder = new NoticeViewHolder(this);
        holder.actionNameView = (TextView) view.findViewById(R.id.notice_action_name);
        holder.nicknameView = (TextView) view.findViewById(R.id.notice_nickname);
        holder.contentView = (TextView) view.findViewById(R.id.notice_content);
        holder.dateView = (TextView) view.findViewById(R.id.notice_time);
        holder.actionLayout = (LinearLayout) view.findViewById(R.id.notice_action_layout);
        view.setTag(holder);

        return view;
    }

    @TargetApi(11)
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
