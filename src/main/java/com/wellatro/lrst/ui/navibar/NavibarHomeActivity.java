/*
 * Hosts the home screen with three bottom tabs (the channel pager, explore and profile), swapping
 * the fragment in fragment_layout and recoloring tab icons and labels. currentTab, currentFragment
 * and pendingChannelId are shared by onCreate, onNewIntent, onResume and switchContent. A channel
 * id sent through launchWithChannel is stored by onNewIntent and applied on the next resume if the
 * channel tab is showing, or later when the user returns to it. Theme switches restart the
 * activity, and the application's pageLoading flag tells the new instance to open on the profile
 * tab. Back must be pressed twice within ten seconds to leave.
 */
package com.wellatro.lrst.ui.navibar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.iresearch.mapptracker.IRMonitor;

import com.umeng.message.PushAgent;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.HipuService;
import com.wellatro.lrst.R;
import com.wellatro.lrst.push.GetuiPushReceiver;
import com.wellatro.lrst.ui.HipuBaseFragmentActivity;
import com.wellatro.lrst.ui.guide.UserGuideActivity;

import unnamed.Account;
import unnamed.PushMessage;
import unnamed.CityDatabase;
import unnamed.StatEvents;
import unnamed.LogReporter;
import unnamed.ChannelData;
import unnamed.BadgeCounts;
import unnamed.RequestManager;
import unnamed.ChannelPagerFragment;
import unnamed.ProfileFragment;
import unnamed.ThemeSwitchRunnable;
import unnamed.DelayedActionRunnable;
import unnamed.PushDialogListener;
import unnamed.ExitCleanupTask;
import unnamed.ConfirmDialogBuilder;
import unnamed.TabHelper;
import unnamed.ToastUtils;
import unnamed.ExperimentConfig;
import unnamed.FtueTipManager;
import unnamed.BackendTracker;
import unnamed.FeatureFlags;
import unnamed.FeatureKey;
import unnamed.Settings2;
import unnamed.DeviceFeatures;
import unnamed.AppFeatureFlags;

public class NavibarHomeActivity extends HipuBaseFragmentActivity {
  private static final String TAG = NavibarHomeActivity.class.getSimpleName();

  /**
   * Channel to select once the channel tab is current. It is set from SET_TO_CHANNEL intents and
   * from the pager's current channel when leaving the home tab, and it is cleared once applied.
   */
  private String pendingChannelId;

  private View overlayView;
  private ImageView homeIcon,
                    exploreIcon, profileIcon;
  private TextView  homeLabel,
                    exploreLabel, profileLabel;

  /**
   * Theme drawables picked in onCreate: selectedIconRes goes on the home icon while another tab is
   * active, normalIconRes on the explore icon while it is inactive, and defaultIconRes is the
   * profile icon's base in updateTabIcons.
   */
  private int selectedIconRes,
              normalIconRes,
              defaultIconRes;

  private ChannelPagerFragment channelFragment;
  private Fragment profileFragment,
                   exploreFragment,
                   currentFragment;

  /**
   * Set when onResume leaves for the user guide; onDestroy then skips the service request for type
   * 20.
   */
  private boolean isOpeningGuide = false;
  /**
   * Time of the last back press that showed the exit toast; 0 means there has been none yet.
   */
  private long lastBackPressTime = 0;

  /**
   * 0 is the home tab, 1 is explore and 2 is profile, as set by onCreate and switchContent.
   */
  int currentTab = 0;
  TabHelper tabHelper = null;
  Account bannerHelper = null;

  /**
   * A null or finishing caller is ignored. Otherwise the SET_TO_CHANNEL action and its two extras,
   * later read in onNewIntent, are sent, and overridePendingTransition(0, 0) suppresses the
   * transition animation.
   */
  public static void launchWithChannel(Activity activity, String channelId, boolean isChannelListChanged) {
    if (activity == null || activity.isFinishing()) {
      return;
    } else {
      // A null id is replaced by a placeholder id.
      final String logicalChanelId = (channelId == null) ? "-999" : channelId;
      Intent intent = new Intent(activity, NavibarHomeActivity.class);
      intent.setAction("com.wellatro.action.SET_TO_CHANNEL");
      intent.putExtra("channel_id", logicalChanelId);
      intent.putExtra("is_channel_changed", isChannelListChanged);
      activity.startActivity(intent);
      activity.overridePendingTransition(0, 0);
    }
  }

  /**
   * Margins of 3 dp top and 12 dp right are scaled by density, for example 6 px and 24 px at
   * density 2. The dot is stored in the container's tag so hideRedDot can find it.
   */
  private void showRedDot(RelativeLayout container) {
    ImageView redDot = new ImageView(this);
    redDot.setImageResource(R.drawable.icon_bubble3);
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    final float density = HipuApplication.getInstance().getDisplayMetrics2().density;
    lp.setMargins(0, (int)(3 * density), (int)(12 * density), 0);
    container.addView(redDot, lp);
    container.setTag(redDot);
  }

  /**
   * Removes a view only when the tag holds the ImageView placed by showRedDot; any other tag is
   * left untouched.
   */
  private void hideRedDot(RelativeLayout container) {
    Object viewTag = container.getTag();
    if (viewTag instanceof ImageView) {
      ImageView redDot = (ImageView) viewTag;
      container.removeView(redDot);
      container.setTag(null);
    }
  }

  /**
   * On the profile tab the badge picks between the new and the plain personal drawable. On other
   * tabs the icon stays defaultIconRes unless a new badge exists, in which case a night or day
   * resource id is used.
   */
  private void updateTabIcons() {
    int iconToSet = defaultIconRes;

    // Badge icon while another tab is selected.
    if (BadgeCounts.getInstance().hasNewBadge() && currentTab != 2) {
      iconToSet = nightMode ? 2130838150 : 2130838148;
    }

    if (currentTab == 2) {
      if (BadgeCounts.getInstance().hasNewBadge()) {
        iconToSet = R.drawable.tab_personal_bg_new;

      } else {
        iconToSet = R.drawable.tab_personal_bg;
      }
    }
    profileIcon.setImageResource(iconToSet);
  }

  /**
   * Clears the field after removal so a second call does nothing.
   */
  private void removeOverlay() {
    if (overlayView != null) {
      ViewGroup decoView = (ViewGroup) getWindow().getDecorView();
      decoView.removeView(overlayView);
      overlayView = null;
    }
  }

  /**
   * Runs DelayedActionRunnable once after 30000 ms on the looper of the calling thread; onCreate
   * calls it only when the new activity count is positive.
   */
  private void scheduleDelayedAction() {
    final Handler handler = new Handler();
    final Runnable delayedAction = new DelayedActionRunnable(this);
    handler.postDelayed(delayedAction, 30000);
  }

  /**
   * Each of the three push bindings is renewed when its stored bind time is more than 3600000 ms
   * (one hour) away from now. Because of Math.abs, a stored time more than an hour in the future
   * also triggers a renewal.
   */
  private void refreshPushBindings() {
    if (Math.abs(Settings2.getLong2("xiaomi_push_bind") - System.currentTimeMillis()) > 3600000) {
      HipuApplication.getInstance().registerPushTopics();
      HipuApplication.getInstance().bindXiaomiPushToken();
    }
    if (Math.abs(Settings2.getLong2("umeng_push_bind") - System.currentTimeMillis()) > 3600000) {
      HipuApplication.getInstance().initPushAgent();
    }
    if (Math.abs(Settings2.getLong2("getui_push_bind") - System.currentTimeMillis()) > 3600000) {
      GetuiPushReceiver.bindGetuiPush();
    }
  }

  /**
   * The push is cleared before the dialog opens, so a later resume will not show it again;
   * PushDialogListener receives the message for the read button.
   */
  private void showPendingNotice() {
    final PushMessage pendingNotice = HipuService.getLastPush();
    if (pendingNotice != null) {
      HipuService.clearLastPush();
      final String title = getString(R.string.dialog_recommend);
      final String actionText = getString(R.string.dialog_read);
      new ConfirmDialogBuilder().setMessage(pendingNotice.message).setTitle(title).setPositiveButton(actionText)
          .setListener(new PushDialogListener(this, pendingNotice)).attach(this).show();
    }
  }

  /**
   * Flips and saves the application's nightMode. On API above 10 it sets pageLoading and
   * recreates, which makes onCreate open the profile tab. Older versions start a new instance with
   * switchNightMode, which leads to the same branch, and then finish this one.
   */
  public void toggleNightMode() {
    HipuApplication.getInstance().nightMode = !HipuApplication.getInstance().nightMode;
    Settings2.putBoolean("nightMode", HipuApplication.getInstance().nightMode);

    if (android.os.Build.VERSION.SDK_INT > 10) {
      HipuApplication.getInstance().pageLoading = true;
      recreate();

    } else {
      Intent changeTheme = new Intent(this, NavibarHomeActivity.class);
      changeTheme.putExtra("switchNightMode", true);
      this.startActivity(changeTheme);
      finish();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * A press within 10000 ms of the stored one reports the close, exits through super and runs
   * ExitCleanupTask. Otherwise the time is stored and the exit_confirm toast is shown. For
   * example, presses at t=0 and t=4000 exit, while presses at 0 and 12000 only reset the timer.
   */
  @Override
  public void onBackPressed() {
    final long curTime = System.currentTimeMillis();
    if (lastBackPressTime != 0 && curTime - lastBackPressTime <= 10000) {
      LogReporter.reportCloseApp(this, HipuApplication.getInstance().takeDurationMs());
      StatEvents.reportEventWithAction(this, "stopApp", "backKey");
      super.onBackPressed();
      FtueTipManager.getInstance().setTipsSuppressed(false);
      new ExitCleanupTask(this, null).execute();
    } else {
      lastBackPressTime = curTime;
      ToastUtils.showToastResId(R.string.exit_confirm, false);
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    pageName = "uiHome";

    super.onCreate(savedInstanceState);

    final Window window = getWindow();
    // On API above 14, and only when the screen is not large, the window is allowed to lay out
    // beyond the screen limits.
    if (Build.VERSION.SDK_INT > 14 && !DeviceFeatures.isLargeScreen()) {
      window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
      window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    if (nightMode) {
      setContentView(R.layout.main_layout_night);
      selectedIconRes = R.drawable.tab_home_bg_select_on;
      normalIconRes = R.drawable.tab_home_bg_select_off_night;
      defaultIconRes = R.drawable.tab_home_bg_night;
    } else {
      setContentView(R.layout.main_layout);
      selectedIconRes = R.drawable.tab_home_bg_select;
      normalIconRes = R.drawable.tab_home_bg_select_off;
      defaultIconRes = R.drawable.tab_home_bg;
    }

    homeIcon = (ImageView)this.findViewById(R.id.tab_home_btn);
    homeLabel = (TextView)this.findViewById(R.id.navibar_home_label);

    exploreIcon = (ImageView)this.findViewById(R.id.tab_explore_btn);
    exploreLabel = (TextView)this.findViewById(R.id.navibar_explore_label);

    profileIcon = (ImageView)this.findViewById(R.id.tab_me_btn);
    profileLabel = (TextView)this.findViewById(R.id.navibar_personal_center_label);

    // Initialize fragment.
    channelFragment = new ChannelPagerFragment();
    profileFragment = new ProfileFragment();

    // Initial status.
    currentFragment = channelFragment;

    // showNews is false only for the restart started by toggleNightMode on old API levels; a set
    // pageLoading also sends control to the else branch.
    boolean showNews = true;
    if (getIntent() != null) {
      showNews = !getIntent().getBooleanExtra("switchNightMode", false);
    }

    if (showNews && !HipuApplication.getInstance().pageLoading) {
      // Show the first tab.
      getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, currentFragment).commitAllowingStateLoss();

    } else {
      // Consumes pageLoading so later creations open on the channel tab again, and marks the
      // profile tab as current with currentTab 2.
      HipuApplication.getInstance().pageLoading = false;
      currentFragment = profileFragment;
      getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, currentFragment).commitAllowingStateLoss();
      homeIcon.setImageResource(selectedIconRes);
      homeLabel.setTextColor(getResources().getColor(R.color.navi_text_selected_color));
      exploreIcon.setImageResource(normalIconRes);
      exploreLabel.setTextColor(getResources().getColor(R.color.navi_text_selected_color));
      profileIcon.setImageResource(R.drawable.tab_personal_bg);
      profileLabel.setTextColor(getResources().getColor(R.color.navi_text_color));

      currentTab = 2;
    }

    if (FeatureFlags.isEnabled(FeatureKey.CHN_LIST_UPDATE, false)) {
      RequestManager.getInstance().refreshIfNeeded();
    }

    StatEvents.reportEvent(this, "NavibarHomeActivity");
    IRMonitor.getInstance(this).onEvent("home");
    if (AppFeatureFlags.pushAgentEnabled) {
      PushAgent.getInstance(this);
    }

    CityDatabase.queryCities("");

    // The red dot added here is removed by switchContent when the explore block is tapped.
    if (FtueTipManager.getInstance().shouldShowTip("red_on_explore")) {
      RelativeLayout navi_bar_explore = (RelativeLayout) findViewById(R.id.navibar_explore_blk);
      showRedDot(navi_bar_explore);
    }

    if (BadgeCounts.getInstance().getNewActivityCount() > 0) {
      scheduleDelayedAction();
    }
    ExperimentConfig.getInstance().refreshIfNeeded();
    refreshPushBindings();
  }

  @Override
  public void onDestroy() {
    // Service type 20 is requested only if the activity is not leaving for the guide and the flag
    // is on. Type 30 is requested while lastErrorCode is 0, and setting it to 1 stops later
    // destroys from sending it again.
    super.onDestroy();

    if (!isOpeningGuide) {
        if (FeatureFlags.isEnabled(FeatureKey.CLEAR_IMAGE_CACHE, false)) {
            final Intent serviceIntent = new Intent(this, HipuService.class);
            serviceIntent.putExtra("service_type", 20);
            startService(serviceIntent);
        }
    }
    
    if (HipuApplication.getInstance().lastErrorCode == 0) {
      final Intent serviceIntent = new Intent(this, HipuService.class);
      serviceIntent.putExtra("service_type", 30);
      startService(serviceIntent);
      HipuApplication.getInstance().lastErrorCode = 1;
    }

    FtueTipManager.getInstance().setFirstLaunch(false);

    HipuApplication.getInstance().startCleanup();

    HipuApplication.getInstance().postInitTask();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    final String command = intent.getAction();
    if (command != null && command.equals("com.wellatro.action.SET_TO_CHANNEL")) {
      pendingChannelId = intent.getStringExtra("channel_id");
      final boolean isChannelListChanged = intent.getBooleanExtra("is_channel_changed", false);
      if (isChannelListChanged) {
        RequestManager.getInstance().notifyListeners();
      }
    }
  }
  
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override
  public void onResume() {
    super.onResume();
    removeOverlay();

    MiStatInterface.recordCountEvent(pageName, "onResume");

    // When the application theme differs from this activity's, the local flag is synced and
    // ThemeSwitchRunnable is posted 1 ms later, outside this resume call.
    if (HipuApplication.getInstance().nightMode != nightMode && android.os.Build.VERSION.SDK_INT > 10) {
      nightMode = !nightMode;
      HipuApplication.getInstance().pageLoading = false;
      new Handler().postDelayed(new ThemeSwitchRunnable(this), 1);
    }

    // The guide branch finishes this activity and skips the rest of the resume work, including the
    // pending push dialog.
    if (app.isPushPaused()) {
      isOpeningGuide = true;
      app.setPushPaused(false);
      startActivity(new Intent(this, UserGuideActivity.class));
      finish();
    }

    else {
      if (app.offlineSyncing) {
        app.offlineSyncing = false;
        if (channelFragment != null) {
          if (channelFragment == currentFragment) {
            RequestManager.getInstance().notifyListeners();
          }
        }
      }

      // If another tab is current, the id waits for switchContent to return to the home tab.
      if (pendingChannelId != null && currentFragment == channelFragment && channelFragment != null) {
        channelFragment.selectChannel(pendingChannelId);
        pendingChannelId = null;
      }

      updateTabIcons();
      // After a pause, openApp is reported only when last_put_backend is set and more than 300000
      // ms (five minutes) old.
      if (paused) {
        paused = false;
        long curTime = System.currentTimeMillis();
        long lastTime = Settings2.getLong2("last_put_backend");
        if (lastTime > 0 && curTime - lastTime > 300000) {
          StatEvents.reportEvent("openApp");
          BackendTracker.trackOpenFromBackend();
        }
      }
      showPendingNotice();
    }
  }

  /**
   * Handles taps on the three tab blocks. Each tap sets currentTab, recolors the labels, picks the
   * fragment and replaces it only when it changed. Tapping home while the pager shows refreshes it
   * instead. Leaving home stores the current channel in pendingChannelId, and returning builds a
   * new pager that selects it. A view with any other id only updates the profile icon.
   */
  public void switchContent(View v) {
    if (v == null) {
      return;
    }

    // The active tab's label uses navi_text_color, or its night variant, and inactive labels use
    // navi_text_selected_color.
    int selectedTextColor = getResources().getColor(R.color.navi_text_color);
    if (nightMode) {
      selectedTextColor = getResources().getColor(R.color.navi_text_color_night);
    }
    int normalTextColor = getResources().getColor(R.color.navi_text_selected_color);

    boolean shouldUpdateFragment = false;
    if (v.getId() == R.id.navibar_home_blk) {
      currentTab = 0;

      homeIcon.setImageResource(2130838143);
      homeLabel.setTextColor(selectedTextColor);

      exploreIcon.setImageResource(normalIconRes);
      exploreLabel.setTextColor(normalTextColor);

      profileLabel.setTextColor(normalTextColor);

      shouldUpdateFragment = true;
      if (currentFragment != channelFragment) {
        channelFragment = new ChannelPagerFragment();
        currentFragment = channelFragment;
        if (pendingChannelId != null) {
          channelFragment.selectChannel(pendingChannelId);
          pendingChannelId = null;
        }
        StatEvents.reportEvent("navi_home_click_switch");
      } else {
        channelFragment.refresh(false);
        StatEvents.reportEvent("navi_home_click_refresh");
        shouldUpdateFragment = false;
      }
      exploreFragment = null;

    } else if (v.getId() == R.id.navibar_explore_blk) {
      currentTab = 1;
      homeIcon.setImageResource(selectedIconRes);
      homeLabel.setTextColor(normalTextColor);

      exploreIcon.setImageResource(R.drawable.mainhome_explore_button_press);
      exploreLabel.setTextColor(selectedTextColor);

      profileLabel.setTextColor(normalTextColor);

      String currentChannelId = null;
      if (channelFragment != null) {
        currentChannelId = channelFragment.getCurrentChannelId();
      }
      // A new explore fragment is built on each tap, so the comparison below always finds it
      // different and the fragment is always replaced, carrying the current channel id as
      // currentChnId.
      exploreFragment = new ChannelData();
      Bundle data = new Bundle();
      data.putString("currentChnId", currentChannelId);
      exploreFragment.setArguments(data);

      shouldUpdateFragment = true;
      if (currentFragment != exploreFragment) {
        currentFragment = exploreFragment;
      } else {
        shouldUpdateFragment = false;
      }

      if (channelFragment != null) {
        pendingChannelId = channelFragment.getCurrentChannelId();
      }

      if (v instanceof RelativeLayout) {
        hideRedDot((RelativeLayout) v);
      }
      StatEvents.reportEvent("navi_explore_click");

    } else if (v.getId() == R.id.navibar_personal_center) {
      currentTab = 2;
      homeIcon.setImageResource(selectedIconRes);
      homeLabel.setTextColor(normalTextColor);

      exploreIcon.setImageResource(normalIconRes);
      exploreLabel.setTextColor(normalTextColor);

      profileLabel.setTextColor(selectedTextColor);

      shouldUpdateFragment = true;
      if (currentFragment != profileFragment) {
        currentFragment = profileFragment;
      } else {
        shouldUpdateFragment = false;
      }

      if (channelFragment != null) {
        pendingChannelId = channelFragment.getCurrentChannelId();
      }
      exploreFragment = null;

      StatEvents.reportEvent("navi_profile_click");
    }

    updateTabIcons();

    if (shouldUpdateFragment) {
      getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, currentFragment).commitAllowingStateLoss();
    }
  }
}
