/*
 * Shows the app's about page with a version line, plus links to the agreement and privacy pages
 * bundled as assets. The version string comes from the package manager, with a fixed fallback when
 * the lookup fails. A long press on the logo goes to VersionLongClickListener, and leaving the
 * page slides it out downwards.
 */
package com.wellatro.lrst.ui.settings;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.HipuBaseActivity;
import com.wellatro.lrst.ui.content.HipuWebViewActivity;

import unnamed.StatEvents;
import unnamed.VersionLongClickListener;
import unnamed.AppFeatureFlags;

public class AboutActivity extends HipuBaseActivity {

  public TextView versionText = null;

  public void onBack(View v) {
    onBackPressed();
  }

  @Override
  public void onBackPressed() {
    // The slide-out animation is applied after the base back handling.
    super.onBackPressed();
    overridePendingTransition(0, R.anim.channel_slide_out_down);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    pageName = "uiAbout";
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
    // The layout follows the app-wide night flag, while the status bar above follows the inherited
    // nightMode field; the two can differ.
    if (HipuApplication.getInstance().nightMode)
      setContentView(R.layout.night_about_activity);
    else
      setContentView(R.layout.about_activity);
    if (AppFeatureFlags.enabled) {
      ((TextView) findViewById(R.id.title)).setText(R.string.feature);
    }
    versionText = (TextView) findViewById(R.id.version);
    findViewById(R.id.logo).setOnLongClickListener(new VersionLongClickListener(this));
    // Shown as-is when this package's info cannot be found.
    String version = "v 1.0";
    try {
      PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
      // The version name is formatted into the aboutus_version string.
      version = getString(R.string.aboutus_version, info.versionName);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    versionText.setText(version);

    StatEvents.reportEvent(this, "PageAbout");
  }

  public void onUsage(View v) {
    Intent i = new Intent(this, HipuWebViewActivity.class);
    // Both pages load from files in the app's assets through the in-app web view.
    i.putExtra("url", "file:///android_asset/agreement.html");
    startActivity(i);
    this.overridePendingTransition(R.anim.channel_slide_in_up, R.anim.dynamic_fade_out);
  }

  public void onPrivacy(View v) {
    Intent i = new Intent(this, HipuWebViewActivity.class);
    i.putExtra("url", "file:///android_asset/privacy.html");
    startActivity(i);
    this.overridePendingTransition(R.anim.channel_slide_in_up, R.anim.dynamic_fade_out);
  }
}
