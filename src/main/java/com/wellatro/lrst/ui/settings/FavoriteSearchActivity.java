/*
 * Hosts the favorites list fragment from the layout and switches it in and out of sync mode with
 * the edit label. Sync-state changes from the fragment go to SyncStateCallback, and swipes on the
 * root layout go to FavoriteSwipingListener. When the app-wide night setting changes, onResume
 * flips the local flag and defers a RecreateRunnable through a handler.
 */
package com.wellatro.lrst.ui.settings;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.HipuBaseFragmentActivity;
import com.wellatro.lrst.ui.widgets.SwipableVerticalLinearLayout;

import unnamed.StatEvents;
import unnamed.FavoriteSwipingListener;
import unnamed.SyncStateCallback;
import unnamed.RecreateRunnable;

public class FavoriteSearchActivity extends HipuBaseFragmentActivity {
  private LocalDBListFragment listFragment;
  private TextView editLabel;

  /**
   * Created in onCreate, before onResume can post to it.
   */
  private Handler handler;

  public void onBack(View v) {
    onBackPressed();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(0, R.anim.channel_slide_out_down);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    pageName = "uiFavSearch";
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
    handler = new Handler();
    if (nightMode) {
      setContentView(R.layout.night_local_fragment_list);
    } else {
      setContentView(R.layout.local_fragment_list);
    }
    ((SwipableVerticalLinearLayout) findViewById(R.id.favorite_root)).setOnSwipingListener(new FavoriteSwipingListener(this));
    editLabel = ((TextView) findViewById(R.id.edit_sync));
    // The fragment is declared in the layout, so it is found only after setContentView.
    listFragment = ((LocalDBListFragment) getSupportFragmentManager().findFragmentById(R.id.list_fragment));
    listFragment.setSyncStateListener(new SyncStateCallback(this));
    StatEvents.reportEvent(this, "PageFavorite");
  }

  public void onEdit(View v) {
    // Toggles on the fragment's own state: leaving sync mode shows "edit", entering it shows
    // "done".
    if (listFragment.isSyncing()) {
      listFragment.exitSyncMode();
      editLabel.setText(getString(R.string.edit));
    } else {
      listFragment.enterSyncMode();
      editLabel.setText(getString(R.string.done));
    }
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override
  public void onResume() {
    super.onResume();
    // Recreate when the night mode setting changed
    if (HipuApplication.getInstance().nightMode != nightMode && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
      nightMode = !nightMode;
      // Posting with a 1 ms delay makes the runnable run after onResume has returned instead of
      // inside it.
      handler.postDelayed(new RecreateRunnable(this), 1);
    }
  }
}
