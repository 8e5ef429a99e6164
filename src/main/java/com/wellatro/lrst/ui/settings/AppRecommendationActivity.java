/*
 * Lists recommended apps, first from the account's cached copy and then from a FriendAppsRequest
 * whose callback is built with this activity. The adapter and callback reach the private array
 * through the static getApps, isSameAppsFor and setApps methods. setApps swaps the array, redraws
 * the list and shows the empty view only when the new array has no entries. A right swipe acts as
 * back.
 */
package com.wellatro.lrst.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.HipuBaseActivity;
import com.wellatro.lrst.ui.widgets.SwipableVerticalLinearLayout;

import unnamed.AccountManager;
import unnamed.FriendApp;
import unnamed.StatEvents;
import unnamed.AppAdapter;
import unnamed.AppListCallback;
import unnamed.SwipingListener;
import unnamed.FriendAppsRequest;

public class AppRecommendationActivity extends HipuBaseActivity implements SwipingListener {

  private static final String TAG = AppRecommendationActivity.class.getSimpleName();

  private ListView appList;
  private static String appListName = "app_list";
  /**
   * Starts as an empty array so getApps has an array to return before any data arrives.
   */
  private FriendApp apps[] = new FriendApp[0];
  private AppAdapter appAdapter;
  private View emptyView;

  /**
   * Compares by position with equals: arrays holding the same apps in a different order count as
   * different, and a null argument is never the same.
   */
  private boolean isSameApps(FriendApp apps2[]) {
    if (apps2 == null || apps.length != apps2.length) {
      return false;
    }
    for (int i = 0; i < apps.length; ++i) {
      if (!apps[i].equals(apps2[i])) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void onSwipeRight() {
    onBackPressed();
  }

  @Override
  public void onSwipeLeft() {
  }

  @Override
  public void onDoubleTap() {
  }

  /**
   * Static accessors let the adapter and callback classes reach this activity's private members.
   */
  public static FriendApp[] getApps(AppRecommendationActivity a) {
    return a.apps;
  }

  public static boolean isSameAppsFor(AppRecommendationActivity a, FriendApp[] apps2) {
    return a.isSameApps(apps2);
  }

  public static void setApps(AppRecommendationActivity a, FriendApp[] apps2) {
    // The array is replaced, not copied, and the adapter is notified right after.
    a.apps = apps2;
    a.appAdapter.notifyDataSetChanged();
    // An empty array shows the empty view; any entries hide it.
    a.emptyView.setVisibility(apps2.length > 0 ? View.GONE : View.VISIBLE);
  }

  public void onBack(View v) {
    onBackPressed();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(0, R.anim.channel_slide_out_down);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    pageName = "uiAppRecommend";
    super.onCreate(savedInstanceState);

    if (nightMode) {
      if (HipuApplication.applyStatusBarStyle(this, false)) {
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.background_color_night));
      }
    } else {
      if (HipuApplication.applyStatusBarStyle(this, true)) {
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.background));
      }
    }
    if (nightMode) {
      setContentView(R.layout.night_app_recommendation);
    } else {
      setContentView(R.layout.app_recommendation);
    }
    SwipableVerticalLinearLayout swipableLayout = (SwipableVerticalLinearLayout) findViewById(R.id.root);
    swipableLayout.setOnSwipingListener(this);

    appList = (ListView) findViewById(R.id.appList);
    emptyView = findViewById(R.id.empty);

    appAdapter = new AppAdapter(this);
    appList.setAdapter(appAdapter);

    FriendApp[] cachedApps = AccountManager.getInstance().getRecommendedApps();
    if (cachedApps != null) {
      // The cached array becomes the data the adapter reads; an empty cached array does not show
      // the empty view.
      apps = cachedApps;
    } else {
      // With no cache, the empty view stays until the request's result arrives.
      emptyView.setVisibility(View.VISIBLE);
    }

    FriendAppsRequest appsRequest = new FriendAppsRequest(new AppListCallback(this));
    // Runs even when a cache exists, so the fresh list can replace the cached one.
    appsRequest.execute();

    StatEvents.reportEvent(this, "PageAppRecommend");
  }
}
