/*
 * Hosts the settings screen. onCreate themes the window, inflates the layout and places a new
 * SettingsFragment into the settings_info container, and onActivityResult passes every result on
 * to that fragment once it exists.
 */
package com.wellatro.lrst.ui.settings;

import android.content.Intent;
import android.os.Bundle;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.HipuBaseFragmentActivity;

import unnamed.SettingsFragment;

public class SettingsActivity extends HipuBaseFragmentActivity {
    SettingsFragment settingsFragment = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive before onCreate has created the fragment are dropped. Request code
        // 32973 goes to forwardActivityResult; every other code goes to the fragment's own
        // onActivityResult.
        if (settingsFragment != null) {
            if (requestCode == 32973) {
                settingsFragment.forwardActivityResult(requestCode, resultCode, data);
            } else {
                settingsFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_out_down);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        pageName = "uiSetting";
        super.onCreate(savedInstanceState);
        if (nightMode) {
            if (HipuApplication.applyStatusBarStyle(this, false)) getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.mode_night_title_bg_color));
        } else {
            if (HipuApplication.applyStatusBarStyle(this, true)) getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.action_bar_color));
        }

        applyTheme();
        setContentView(R.layout.activity_settings);
        settingsFragment = new SettingsFragment();
        // replace swaps out whatever fragment the container already holds.
        getSupportFragmentManager().beginTransaction().replace(R.id.settings_info, settingsFragment).commit();
    }
}
