/*
 * Ranking card with three tabs over five ranked rows. setData stores the tab list, runs one-time
 * setup, and fills the rows from the selected tab. Setup finds the tab texts and indicators,
 * labels tabs from the first three list entries, gives each row its fixed rank icon, attaches the
 * shared tab and row click listeners, and posts a rotation task after 10 s. applyTabState restyles
 * the three tabs around selectedTab, refills the rows, and posts the next task unless the view has
 * been detached. Each row carries its ranked item as its tag.
 */
package com.wellatro.lrst.ui.explore.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;

import unnamed.ExploreCardRankItem;
import unnamed.ExploreCardRankItemClickListener;
import unnamed.ExploreCardRankRotateTask;
import unnamed.ExploreCardRankTabClickListener;
import unnamed.RankTab;

public class ExploreCardRank extends LinearLayout {
   /**
    * Not read below; the loops use the literal 5, and the tab loops 3, so the arrays, id tables
    * and those literals must change together.
    */
   final int rankItemCount;
   /**
    * Index into tabs of the tab whose items are shown; it must be below tabs.size() whenever
    * showSelectedItems runs.
    */
   public int selectedTab;
   public LinkedList<RankTab> tabs;
   LinkedList<ExploreCardRankItem> currentItems;
   /**
    * Each id table is indexed by tab or row position, parallel to the matching view array below.
    */
   final int[] tabTextIds;
   final int[] tabIndicatorIds;
   /**
    * Row i always gets rankIconIds[i], whatever item fills that row.
    */
   final int[] rankIconIds;
   final int[] itemViewIds;
   public TextView[] tabViews;
   View[] tabIndicators;
   View[] itemViews;
   ImageView[] itemIcons;
   TextView[] itemTitles;
   boolean initialized;
   public boolean detached;
   View.OnClickListener tabClickListener;
   View.OnClickListener itemClickListener;

   /**
    * All four constructors set the same values, so a change to a default has to be made in each.
    */
   public ExploreCardRank(Context context) {
      super(context);
      this.rankItemCount = 5;
      this.selectedTab = 0;
      this.tabs = null;
      this.currentItems = null;
      this.tabTextIds = new int[]{2131230970, 2131230972, 2131230974};
      this.tabIndicatorIds = new int[]{2131230971, 2131230973, 2131230975};
      this.rankIconIds = new int[]{2130837933, 2130838168, 2130838153, 2130837758, 2130837757};
      this.itemViewIds = new int[]{2131230826, 2131230828, 2131230976, 2131230977, 2131230978};
      this.tabViews = new TextView[3];
      this.tabIndicators = new View[3];
      this.itemViews = new View[5];
      this.itemIcons = new ImageView[5];
      this.itemTitles = new TextView[5];
      this.initialized = false;
      this.detached = false;
      this.tabClickListener = new ExploreCardRankTabClickListener(this);
      this.itemClickListener = new ExploreCardRankItemClickListener(this);
   }

   public ExploreCardRank(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.rankItemCount = 5;
      this.selectedTab = 0;
      this.tabs = null;
      this.currentItems = null;
      this.tabTextIds = new int[]{2131230970, 2131230972, 2131230974};
      this.tabIndicatorIds = new int[]{2131230971, 2131230973, 2131230975};
      this.rankIconIds = new int[]{2130837933, 2130838168, 2130838153, 2130837758, 2130837757};
      this.itemViewIds = new int[]{2131230826, 2131230828, 2131230976, 2131230977, 2131230978};
      this.tabViews = new TextView[3];
      this.tabIndicators = new View[3];
      this.itemViews = new View[5];
      this.itemIcons = new ImageView[5];
      this.itemTitles = new TextView[5];
      this.initialized = false;
      this.detached = false;
      this.tabClickListener = new ExploreCardRankTabClickListener(this);
      this.itemClickListener = new ExploreCardRankItemClickListener(this);
   }

   @TargetApi(11)
   public ExploreCardRank(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.rankItemCount = 5;
      this.selectedTab = 0;
      this.tabs = null;
      this.currentItems = null;
      this.tabTextIds = new int[]{2131230970, 2131230972, 2131230974};
      this.tabIndicatorIds = new int[]{2131230971, 2131230973, 2131230975};
      this.rankIconIds = new int[]{2130837933, 2130838168, 2130838153, 2130837758, 2130837757};
      this.itemViewIds = new int[]{2131230826, 2131230828, 2131230976, 2131230977, 2131230978};
      this.tabViews = new TextView[3];
      this.tabIndicators = new View[3];
      this.itemViews = new View[5];
      this.itemIcons = new ImageView[5];
      this.itemTitles = new TextView[5];
      this.initialized = false;
      this.detached = false;
      this.tabClickListener = new ExploreCardRankTabClickListener(this);
      this.itemClickListener = new ExploreCardRankItemClickListener(this);
   }

   @TargetApi(21)
   public ExploreCardRank(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
      this.rankItemCount = 5;
      this.selectedTab = 0;
      this.tabs = null;
      this.currentItems = null;
      this.tabTextIds = new int[]{2131230970, 2131230972, 2131230974};
      this.tabIndicatorIds = new int[]{2131230971, 2131230973, 2131230975};
      this.rankIconIds = new int[]{2130837933, 2130838168, 2130838153, 2130837758, 2130837757};
      this.itemViewIds = new int[]{2131230826, 2131230828, 2131230976, 2131230977, 2131230978};
      this.tabViews = new TextView[3];
      this.tabIndicators = new View[3];
      this.itemViews = new View[5];
      this.itemIcons = new ImageView[5];
      this.itemTitles = new TextView[5];
      this.initialized = false;
      this.detached = false;
      this.tabClickListener = new ExploreCardRankTabClickListener(this);
      this.itemClickListener = new ExploreCardRankItemClickListener(this);
   }

   private void initViews() {
      int index = 0;
      if(!this.initialized) {
         // Set before the lookups, so setup never repeats even if a later setData brings a
         // different list; tabs must be non-null on the first call, since its size is read below.
         this.initialized = true;

         for(int tab = 0; tab < 3; ++tab) {
            this.tabViews[tab] = (TextView)this.findViewById(this.tabTextIds[tab]);
            // Tabs beyond the list size keep the layout's text but still get the click listener; a
            // two-entry list names tabs 0 and 1 only.
            if(this.tabs.size() > tab) {
               this.tabViews[tab].setText(this.tabs.get(tab).name);
            }

            this.tabIndicators[tab] = this.findViewById(this.tabIndicatorIds[tab]);
            this.tabViews[tab].setOnClickListener(this.tabClickListener);
         }

         for(; index < 5; ++index) {
            this.itemViews[index] = this.findViewById(this.itemViewIds[index]);
            this.itemViews[index].setOnClickListener(this.itemClickListener);
            // Icon and title are looked up inside each row view, so every row layout must contain
            // both child ids.
            this.itemIcons[index] = (ImageView)this.itemViews[index].findViewById(2131230979);
            this.itemIcons[index].setImageResource(this.rankIconIds[index]);
            this.itemTitles[index] = (TextView)this.itemViews[index].findViewById(2131230787);
         }

         // Posted without checking detached, unlike the reposts in applyTabState.
         this.scheduleRefresh();
      }

   }

   /**
    * Static entry point for other classes to run applyTabState.
    */
   public static void refreshTabs(ExploreCardRank rank) {
      rank.applyTabState();
   }

   private void scheduleRefresh() {
      // Posted on this view, so the task runs on the UI thread after 10,000 ms.
      this.postDelayed(new ExploreCardRankRotateTask(this), 10000L);
   }

   // Highlights the selected tab, shows its items and keeps rotating while attached.
   private void applyTabState() {
      for(int tab = 0; tab < 3; ++tab) {
         int background;
         // Selected and unselected tabs each have one background per position, picked by the
         // switch; tab 0 keeps the value set before it.
         if(this.selectedTab == tab) {
            background = 2130837737;
            switch(tab) {
            case 1:
               background = 2130837739;
               break;
            case 2:
               background = 2130837741;
               break;
            default:
               break;
            }

            this.tabViews[tab].setBackgroundResource(background);
            this.tabViews[tab].setTextColor(this.getResources().getColor(2131427362));
            this.tabIndicators[tab].setVisibility(View.VISIBLE);
         } else {
            background = 2130837736;
            switch(tab) {
            case 1:
               background = 2130837738;
               break;
            case 2:
               background = 2130837740;
               break;
            default:
               break;
            }

            this.tabViews[tab].setBackgroundResource(background);
            this.tabViews[tab].setTextColor(this.getResources().getColor(2131427347));
            this.tabIndicators[tab].setVisibility(View.INVISIBLE);
         }
      }

      this.showSelectedItems();
      // Once detached, no further task is posted and the cycle ends after this run.
      if(!this.detached) {
         this.scheduleRefresh();
      }

   }

   private void showSelectedItems() {
      if(this.tabs != null) {
         // LinkedList.get throws if selectedTab is not below the list size.
         RankTab rankTab = this.tabs.get(this.selectedTab);
         if(rankTab != null) {
            this.currentItems = rankTab.items;

            // Fills at most five rows; with three items, rows 3 and 4 keep the title and tag from
            // an earlier fill.
            for(int index = 0; index < 5 && index < this.currentItems.size(); ++index) {
               ExploreCardRankItem item = this.currentItems.get(index);
               this.itemTitles[index].setText(item.title);
               // The bound item is stored on the row view, where a click handler can read it back.
               this.itemViews[index].setTag(item);
            }
         }
      }

   }

   @Override
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      this.detached = true;
   }

   public void setData(LinkedList<RankTab> tabs) {
      this.tabs = tabs;
      // Setup runs only on the first call; later calls only refill the rows, so tab names are not
      // updated from a new list.
      this.initViews();
      this.showSelectedItems();
   }
}
