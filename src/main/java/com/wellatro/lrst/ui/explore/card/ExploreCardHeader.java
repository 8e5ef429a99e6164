/*
 * Header carousel that pages through a list of header items in a ViewPager with a page indicator.
 * setData stores the list, runs a one-time setup that finds the pager and indicator, sets the
 * indicator to the list size at index 0, attaches the page listener and posts the first
 * auto-scroll task, then installs a fresh adapter built on this view. advance moves one page,
 * bouncing between the ends, and ends by posting another task 4.5 s later. Once the view is
 * detached no further task is posted, and the flag is never cleared.
 */
package com.wellatro.lrst.ui.explore.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.wellatro.lrst.ui.widgets.IndicatorView;

import java.util.LinkedList;

import unnamed.AutoScrollTask;
import unnamed.ExploreCardHeaderItem;
import unnamed.ExploreCardHeaderPagerAdapter;
import unnamed.HeaderClickListener;
import unnamed.HeaderPageListener;

public class ExploreCardHeader extends FrameLayout {
   public View.OnClickListener clickListener = new HeaderClickListener(this);
   public IndicatorView indicator = null;
   boolean initialized = false;
   /**
    * initViews reads its size, and setData only calls initViews after the null check.
    */
   public LinkedList<ExploreCardHeaderItem> items = null;
   ViewPager.OnPageChangeListener pageChangeListener = new HeaderPageListener(this);
   ViewPager viewPager = null;
   /**
    * Direction of the auto-scroll; advance flips it at either end.
    */
   boolean scrollForward = true;
   boolean detached = false;

   public ExploreCardHeader(Context context) {
      super(context);
   }

   public ExploreCardHeader(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   @TargetApi(11)
   public ExploreCardHeader(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   @TargetApi(21)
   public ExploreCardHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
   }

   private void initViews() {
      if(!this.initialized) {
         this.initialized = true;
         this.viewPager = (ViewPager)this.findViewById(2131230966);
         this.indicator = (IndicatorView)this.findViewById(2131230967);
         this.indicator.setTotalCount(this.items.size());
         this.indicator.setCurrentIndex(0);
         this.viewPager.setOnPageChangeListener(this.pageChangeListener);
         this.scheduleAutoScroll();
      }

   }

   /**
    * Static entry point for code outside the class to run one auto-scroll step.
    */
   public static void advancePage(ExploreCardHeader header) {
      header.advance();
   }

   private void scheduleAutoScroll() {
      if(!this.detached) {
         this.viewPager.postDelayed(new AutoScrollTask(this), 4500L);
      }

   }

   // Scrolls back and forth between the first and the last page.
   private void advance() {
      int currentItem = this.viewPager.getCurrentItem();
      // Example with 3 pages moving forward: at page 2 the index reaches size - 1, the direction
      // flips and the pager goes to 1, then 0; at 0 the second check flips it back and the pager
      // goes to 1.
      if(this.scrollForward && currentItem >= this.items.size() - 1) {
         this.scrollForward = false;
      }

      if(!this.scrollForward && currentItem < 1) {
         this.scrollForward = true;
      }

      if(this.scrollForward) {
         currentItem++;
         this.viewPager.setCurrentItem(currentItem, true);
      } else {
         currentItem--;
         this.viewPager.setCurrentItem(currentItem, true);
      }

      // The indicator is set to the index just requested from the pager.
      this.indicator.setCurrentIndex(currentItem);
      this.scheduleAutoScroll();
   }

   private void refreshAdapter() {
      if(this.items != null) {
         if(this.indicator != null) {
            this.indicator.setTotalCount(this.items.size());
         }

         if(this.viewPager != null) {
            // A new adapter on every setData, so the pager rebuilds its pages from the current
            // list.
            this.viewPager.setAdapter(new ExploreCardHeaderPagerAdapter(this));
         }
      }

   }

   @Override
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      this.detached = true;
   }

   public void setData(LinkedList<ExploreCardHeaderItem> items) {
      this.items = items;
      if(this.items != null) {
         this.initViews();
         this.refreshAdapter();
      }

   }
}
