/*
 * Shows a rating prompt as its own activity, choosing the day or night layout from the
 * application's nightMode flag. Cancel just closes it; confirm opens the app's store page through
 * an ACTION_VIEW intent, closes, and records a flag in Settings2.
 */
package com.wellatro.lrst.ui.widgets;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;

import unnamed.Settings2;

public class AppStoreRatingDialog extends Activity {
	
	/**
	 * Takes a View, the signature used by layout onClick handlers.
	 */
	public void onCancel(View v) {
		finish();
	}
	
	public void onConfirm(View v) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// The store address is the fixed prefix with this app's package name appended.
		i.setData(Uri.parse("http://app.mi.com/detail/60592" + this.getApplicationContext().getPackageName()));
		startActivity(i);
		finish();
		
		// Still runs after finish(), which only schedules the activity's teardown.
		Settings2.putBoolean("no_appstore_rating", true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!HipuApplication.getInstance().nightMode) {
			setContentView(R.layout.store_rating_day);
		} else {
			setContentView(R.layout.store_rating_night);
		}
	}

}
