/*
 * Shows one category label as a tappable card with its detail text and a network image. setData
 * stores the label, looks up the child views once, fills them and attaches the shared click
 * listener; a null label is stored but leaves the views and listener unchanged.
 */
package com.wellatro.lrst.ui.explore.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.image.YdNetworkImageView;

import unnamed.CategoryClickListener;
import unnamed.ExploreCardLabel;

public class ExploreCardCategoryItem extends RelativeLayout {
   boolean initialized = false;
   YdNetworkImageView imageView = null;
   /**
    * Public; holds the label from the last setData call, including null.
    */
   public ExploreCardLabel data = null;
   View.OnClickListener clickListener = new CategoryClickListener(this);
   TextView titleView = null;

   public ExploreCardCategoryItem(Context context) {
      super(context);
   }

   public ExploreCardCategoryItem(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   @TargetApi(11)
   public ExploreCardCategoryItem(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   @TargetApi(21)
   public ExploreCardCategoryItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
   }

   /**
    * Child views are found once, on the first non-null setData, so the layout must already be
    * inflated by then.
    */
   private void initViews() {
      if(!this.initialized) {
         this.initialized = true;
         this.titleView = (TextView)this.findViewById(2131230787);
         this.imageView = (YdNetworkImageView)this.findViewById(2131230824);
      }

   }

   public void setData(ExploreCardLabel label) {
      this.data = label;
      if(this.data != null) {
         this.initViews();
         this.titleView.setText(this.data.detail);
         // The placeholder image follows the application's night-mode flag, read on each call.
         if(HipuApplication.getInstance().nightMode) {
            this.imageView.setDefaultImageResId(2130837721);
         } else {
            this.imageView.setDefaultImageResId(2130837720);
         }

         this.imageView.setImageUrl(this.data.link, 4, true);
         // The listener is attached only once data is bound, so an item never given data has no
         // click handler from this class.
         this.setOnClickListener(this.clickListener);
      }

   }
}
