/*
 * Auto-scrolling carousel of header items like the plain header card, with its own adapter, click
 * listener and auto-scroll task, plus a helper that shows each image twice: sharp in one view and
 * scaled down, blurred and faded in another. setData stores the list, runs one-time setup of
 * pager, indicator, page listener and the first delayed task, then installs a new adapter. advance
 * steps one page, reversing at either end, and posts the next task 4.5 s later unless the view has
 * been detached. loadImages and isFileAvailable are static entry points to the private file
 * helpers and take a local file path.
 */
package com.wellatro.lrst.ui.explore.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.ui.widgets.IndicatorView;

import java.io.File;
import java.util.LinkedList;

import unnamed.BitmapUtil;
import unnamed.ExploreCardHeaderItem;
import unnamed.ExploreCardHeaderV4ClickListener;
import unnamed.ExploreCardHeaderV4PagerAdapter;
import unnamed.ExploreCardHeaderV4RefreshTask;
import unnamed.HeaderPageListenerV4;

public class ExploreCardHeaderV4 extends FrameLayout {
   public View.OnClickListener clickListener = new ExploreCardHeaderV4ClickListener(this);
   public int itemHeight;
   public int itemWidth;
   public IndicatorView indicator = null;
   boolean initialized = false;
   public LinkedList<ExploreCardHeaderItem> items = null;
   ViewPager.OnPageChangeListener pageChangeListener = new HeaderPageListenerV4(this);
   ViewPager viewPager = null;
   boolean scrollForward = true;
   boolean detached = false;

   public ExploreCardHeaderV4(Context context) {
      super(context);
   }

   public ExploreCardHeaderV4(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   @TargetApi(11)
   public ExploreCardHeaderV4(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   @TargetApi(21)
   public ExploreCardHeaderV4(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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

   public static void advancePage(ExploreCardHeaderV4 header) {
      header.advance();
   }

   // Puts the decoded file into the first view and a blurred, translucent copy into the second.
   private boolean loadBitmapIntoViews(ImageView imageView, ImageView blurredView, String path) {
      // Returns false without decoding when no file exists at the path.
      File file = new File(path);
      boolean exists = file.exists();
      boolean loaded = false;
      if(exists) {
         // Fixed parameters for the BitmapUtil chain below.
         byte scaleSize = 90;
         byte blurRadius = 13;
         byte alpha = 127;

         // Leaving this labelled block early skips setting loaded to true, so a null decode result
         // yields false.
         decode: {
            Bitmap bitmap;
            try {
               bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
               if(bitmap == null) {
                  break decode;
               }
            } catch (Exception e) {
               // A decode error also yields false, with nothing shown.
               return loaded;
            }

            try {
               imageView.setImageBitmap(bitmap);
               // The chain runs scaleDown, then blur with the application context, then setAlpha;
               // only the second view gets the result.
               blurredView.setImageBitmap(BitmapUtil.setAlpha(BitmapUtil.blur(HipuApplication.getInstance().getApplicationContext(), BitmapUtil.scaleDown(bitmap, scaleSize), blurRadius), alpha));
            } catch (Exception e) {
               // Reached if the chain throws; the first view then already shows the sharp bitmap
               // though false is returned.
               return loaded;
            }

            loaded = true;
         }
      }

      return loaded;
   }

   public static boolean loadImages(ExploreCardHeaderV4 header, ImageView imageView, ImageView blurredView, String path) {
      return header.loadBitmapIntoViews(imageView, blurredView, path);
   }

   /**
    * Checks existence only, without decoding.
    */
   public static boolean isFileAvailable(ExploreCardHeaderV4 header, String path) {
      return header.fileExists(path);
   }

   private boolean fileExists(String path) {
      return (new File(path)).exists();
   }

   private void scheduleAutoScroll() {
      if(!this.detached) {
         this.viewPager.postDelayed(new ExploreCardHeaderV4RefreshTask(this), 4500L);
      }

   }

   // Scrolls back and forth between the first and the last page.
   private void advance() {
      int currentItem = this.viewPager.getCurrentItem();
      // Example with 4 pages: forward steps reach 3, where size - 1 is met and the direction
      // flips; the pager then goes 2, 1, 0, and at 0 it flips back to forward.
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

      this.indicator.setCurrentIndex(currentItem);
      this.scheduleAutoScroll();
   }

   private void refreshAdapter() {
      if(this.items != null) {
         if(this.indicator != null) {
            this.indicator.setTotalCount(this.items.size());
         }

         if(this.viewPager != null) {
            // Rebuilt on every setData so the pages follow the current list.
            this.viewPager.setAdapter(new ExploreCardHeaderV4PagerAdapter(this));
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
