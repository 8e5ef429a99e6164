/*
 * Header row for a recommended channel block: a title and an optional "more" area holding an icon,
 * whose click listener is created with this view. setData looks the views up once, sets the title,
 * hides the more area when asked and stores the channel.
 */
package com.wellatro.lrst.ui.explore.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.ChannelData;
import unnamed.ExploreCardRecChnHeaderRefreshListener;

public class ExploreCardRecChnHeader extends RelativeLayout {
   /**
    * Public; holds the channel passed to the last setData, possibly null.
    */
   public ChannelData channel = null;
   View.OnClickListener clickListener = new ExploreCardRecChnHeaderRefreshListener(this);
   public ImageView iconView = null;
   boolean initialized = false;
   View moreView = null;
   TextView titleView = null;

   public ExploreCardRecChnHeader(Context context) {
      super(context);
   }

   public ExploreCardRecChnHeader(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   @TargetApi(11)
   public ExploreCardRecChnHeader(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   @TargetApi(21)
   public ExploreCardRecChnHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
   }

   private void initViews() {
      if(!this.initialized) {
         this.initialized = true;
         this.titleView = (TextView)this.findViewById(2131230787);
         this.moreView = this.findViewById(2131230980);
         // The icon is looked up inside the more area, not the whole header.
         this.iconView = (ImageView)this.moreView.findViewById(2131230981);
         this.moreView.setOnClickListener(this.clickListener);
      }

   }

   public void setData(ChannelData channel, String title, boolean showMore) {
      this.initViews();
      this.titleView.setText(title);
      // This only hides; a later call with showMore true does not show the area again.
      if(!showMore) {
         this.moreView.setVisibility(View.GONE);
      }

      this.channel = channel;
   }
}
