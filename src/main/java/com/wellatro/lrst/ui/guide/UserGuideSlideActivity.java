/*
 * Shows the first-run slide pager and, when the user taps start, records that the slides were seen
 * and opens the main guide, finishing itself. The pager adapter and page-change listener both
 * receive this activity, and slideViews is a public array of three views they can reach. onCreate
 * also stores a tip setting and reports entry events.
 */
package com.wellatro.lrst.ui.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.wellatro.lrst.R;

import unnamed.LogReporter;
import unnamed.Settings2;
import unnamed.SlidePageChangeListener;
import unnamed.SlidePagerAdapter;
import unnamed.StatEvents;

public class UserGuideSlideActivity extends Activity {
	private final static String TAG = UserGuideSlideActivity.class.getSimpleName();
		
	ViewPager pager = null;

	ImageView indicatorView = null;
		
	public View slideViews[] = new View[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, since Android rejects window feature requests after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_user_guide_slide); 
		
		pager = (ViewPager)findViewById(R.id.slide_pager);
		pager.setAdapter(new SlidePagerAdapter(this,null));
		pager.setOnPageChangeListener(new SlidePageChangeListener(this));
		
		LogReporter.reportAction(this, "enter_welcome", TAG);
		
		Settings2.putInt("add_channel_tip", 6);
		
		StatEvents.reportEvent(this,"PageGuideSlideView"); 
	}
	
	private void showSlide(int page) {
	}

	public void onStartUse(View view) {
		Settings2.putBoolean("guide_slide_showed", true);
		
		Intent i = new Intent(this, UserGuideActivity.class);

		startActivity(i);
		finish();
		overridePendingTransition(R.anim.hold_in_right, R.anim.zoom_exit_anim);

	}
	
}
