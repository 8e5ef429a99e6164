/*
 * Card for one recommended channel: image, name, summary, the title of the channel's first news
 * item, and a follow button. setData binds a channel group, looks the views up once, fills them,
 * reads whether the signed-in user already has the channel, and redraws the button. The follow
 * button, tag and footer share one click listener, and subscribeListener is a
 * ChannelSubscribeCallback created with this view.
 */
package com.wellatro.lrst.ui.explore.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.image.YdNetworkImageView;

import unnamed.AccountManager;
import unnamed.ChannelSubscribeCallback;
import unnamed.ExploreCardChannelGroup;
import unnamed.ExploreCardRecChnItemClickListener;
import unnamed.ExploreCardRecChnItemSubscribeCallback;
import unnamed.NewsItem;

public class ExploreCardRecChnItem extends FrameLayout {
   private View.OnClickListener clickListener = new ExploreCardRecChnItemClickListener(this);
   public ExploreCardChannelGroup data = null;
   public View footerView;
   public TextView followButton;
   public YdNetworkImageView imageView;
   boolean initialized = false;
   /**
    * Created once per view and exposed publicly.
    */
   public ChannelSubscribeCallback subscribeListener = new ExploreCardRecChnItemSubscribeCallback(this);
   /**
    * Set by setData from the account and read by applyFollowState to pick the button style.
    */
   public boolean subscribed = false;
   public TextView tagView;
   public TextView titleView;
   public TextView sourceView;

   public ExploreCardRecChnItem(Context context) {
      super(context);
   }

   public ExploreCardRecChnItem(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   @TargetApi(11)
   public ExploreCardRecChnItem(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   @TargetApi(21)
   public ExploreCardRecChnItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
   }

   private void initViews() {
      if(!this.initialized) {
         this.initialized = true;
         this.imageView = (YdNetworkImageView)this.findViewById(2131230767);
         this.titleView = (TextView)this.findViewById(2131230881);
         this.sourceView = (TextView)this.findViewById(2131230930);
         this.followButton = (TextView)this.findViewById(2131230931);
         // One listener instance is attached to the follow button, tag and footer alike.
         this.followButton.setOnClickListener(this.clickListener);
         this.tagView = (TextView)this.findViewById(2131230934);
         this.tagView.setOnClickListener(this.clickListener);
         this.footerView = this.findViewById(2131230929);
         this.footerView.setOnClickListener(this.clickListener);
      }

   }

   public static void updateFollowState(ExploreCardRecChnItem item) {
      item.applyFollowState();
   }

   /**
    * Two visual states of the follow button; it is called from setData here, otherwise
    * through the static helper.
    */
   private void applyFollowState() {
      if(this.subscribed) {
         this.followButton.setCompoundDrawablesWithIntrinsicBounds(2130837997, 0, 0, 0);
         this.followButton.setText(2131296281);
         this.followButton.setTextColor(this.getResources().getColor(2131427356));
         this.followButton.setBackgroundResource(2130837999);
      } else {
         this.followButton.setCompoundDrawablesWithIntrinsicBounds(2130837996, 0, 0, 0);
         this.followButton.setText(2131296280);
         this.followButton.setTextColor(this.getResources().getColor(2131427364));
         this.followButton.setBackgroundResource(2130838054);
      }

   }

   public void setData(ExploreCardChannelGroup group) {
      this.data = group;
      // A null group is stored but leaves the views unchanged.
      if(this.data != null) {
         this.initViews();
         if(HipuApplication.getInstance().nightMode) {
            this.imageView.setDefaultImageResId(2130837721);
         } else {
            this.imageView.setDefaultImageResId(2130837720);
         }

         // Image, name and summary come from the group's channel, which must be non-null.
         this.imageView.setImageUrl(this.data.channel.imageUrl, 4, false);
         this.titleView.setText(this.data.channel.name);
         this.sourceView.setText(this.data.channel.summary);
         // LinkedList.get(0) throws when the group has no items, so each bound group needs at
         // least one.
         NewsItem firstItem = this.data.items.get(0);
         if(firstItem != null) {
            this.tagView.setText(firstItem.title);
         }

         // The tag is set even when the first item is null, replacing any earlier tag, while the
         // text keeps its previous value in that case.
         this.tagView.setTag(firstItem);
         // The state is read only for a signed-in account; otherwise the item is not subscribed.
         // The follow button is redrawn on every call.
         if(AccountManager.getInstance().getAccount() != null) {
            this.subscribed = AccountManager.getInstance().currentUserData().containsChannel(this.data.channel);
         } else {
            this.subscribed = false;
         }
         this.applyFollowState();
      }

   }
}
