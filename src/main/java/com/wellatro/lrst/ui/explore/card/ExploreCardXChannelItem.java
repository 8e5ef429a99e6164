/*
 * A list row in an explore card that shows one channel: its name, an optional type badge, its
 * summary and a follow button. setData stores the channel, looks up the child views on the first
 * non-null channel, fills them and then calls updateFollowButton. updateFollowButton checks
 * whether the current user's cached data contains the channel and picks either a followed state
 * with no click action or an active follow state wired to clickListener. The static
 * refreshFollowButton lets code outside the class re-run that check on a given row.
 */
package com.wellatro.lrst.ui.explore.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.widgets.CenterIconTextView;

import unnamed.AccountManager;
import unnamed.ChannelSubscribeCallback;
import unnamed.ExploreCardXChannelItemClickListener;
import unnamed.ExploreCardXChannelItemSubscribeCallback;
import unnamed.Channel;
import unnamed.NewsCacheStore;

public class ExploreCardXChannelItem extends RelativeLayout {
    /**
     * Guards bindViews so the findViewById lookups run once per row; the view fields stay null
     * until setData receives a non-null channel.
     */
    boolean initialized = false;
    TextView titleView = null;
    ImageView iconView = null;
    TextView descView = null;
    CenterIconTextView actionView = null;
    /**
     * The channel currently shown; null until setData, and read by updateFollowButton to decide
     * the button state.
     */
    public Channel data = null;
    
    /**
     * One listener instance, built with this row, serves both the whole row and the follow button.
     */
    View.OnClickListener clickListener = new ExploreCardXChannelItemClickListener(this);
    /**
     * Public so code outside the row can pass it on as a subscription callback; it holds a
     * reference to this row.
     */
    public ChannelSubscribeCallback listener = new ExploreCardXChannelItemSubscribeCallback(this);
    
    public ExploreCardXChannelItem(Context context) {
        super(context);
    }
    public ExploreCardXChannelItem(Context context, android.util.AttributeSet attr) {
        super(context, attr);
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExploreCardXChannelItem(Context context, android.util.AttributeSet attr, int defstyle) {
        super(context, attr, defstyle);
    }
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExploreCardXChannelItem(Context context, android.util.AttributeSet attr, int defstyleattr, int defstyleres) {
        super(context, attr, defstyleattr, defstyleres);
    }
    
    /**
     * Looks up children already inflated into this layout, so it has to run after inflation;
     * calling it from setData rather than the constructors defers the lookups until then.
     */
    private void bindViews() {
        if (initialized == false) {
            initialized = true;
            titleView = (TextView) findViewById(R.id.title);
            descView = (TextView) findViewById(R.id.desc);
            actionView = (CenterIconTextView) findViewById(R.id.button);
            iconView = (ImageView) findViewById(R.id.icon);
        }
    }
    
    public static void refreshFollowButton(ExploreCardXChannelItem item) {
        item.updateFollowButton();
    }
    
    /**
     * Needs bindViews to have run, since actionView is used directly. The button shows as
     * followed, with its click listener removed, when there is no channel, no user data, or the
     * user data already contains the channel. Only an unfollowed channel with user data gets the
     * active style, whose text color also depends on night mode.
     */
    private void updateFollowButton() {
        NewsCacheStore userData = AccountManager.getInstance().currentUserData();
        if (data == null || userData == null || userData.containsChannel(data)) {
            actionView.setCompoundDrawablesWithIntrinsicBounds(2130837997, 0, 0, 0);
            actionView.setText(2131296281);
            actionView.setTextColor(getResources().getColor(R.color.explore_card_channel_followed));
            actionView.setBackgroundResource(R.drawable.category_bt_circle_stroke_disable);
            actionView.setOnClickListener(null);
        } else {
            actionView.setCompoundDrawablesWithIntrinsicBounds(2130837996, 0, 0, 0);
            actionView.setText(2131296280);
            if (HipuApplication.getInstance().nightMode) {
                actionView.setTextColor(getResources().getColor(R.color.blue_stroke));
            } else {
                actionView.setTextColor(getResources().getColor(R.color.h3_fore_highlight));
            }
            actionView.setBackgroundResource(R.drawable.category_bt_circle_stroke);
            actionView.setOnClickListener(clickListener);
        }
    }
    
    /**
     * A null channel is stored, but the views are left as they were.
     */
    public void setData(Channel doc) {
        this.data = doc;
        if (this.data != null) {
            bindViews();
            titleView.setText(data.name);
            
            // Only the type strings "source" and "media" get a badge; any other or null type hides
            // the icon with GONE, so it takes no layout space.
            if (data.type != null && data.type.equals("source")) {
                iconView.setImageResource(2130837978);
                iconView.setVisibility(View.VISIBLE);
            } else if (data.type != null && data.type.equals("media")) {
                iconView.setImageResource(2130837744);
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }
            
            // An empty or null summary clears the text instead of leaving the previous channel's
            // summary on a reused row.
            if (TextUtils.isEmpty(data.summary)) {
                descView.setText("");
            } else {
                descView.setText(data.summary);
            }
            
            updateFollowButton();
            // The whole row is made clickable with the same listener the follow button uses.
            setClickable(true);
            setOnClickListener(clickListener);
        }
    }
}
