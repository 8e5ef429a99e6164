/*
 * Shows the welcome layout, reports the page event and hands control to WelcomeRunnable after a 20
 * millisecond delay on a handler bound to the creating thread.
 */
package com.wellatro.lrst.ui.guide;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.wellatro.lrst.R;

import unnamed.StatEvents;
import unnamed.WelcomeRunnable;

public class WelcomeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_welcome);
		
		new Handler().postDelayed(new WelcomeRunnable(this), 20);
		
		StatEvents.reportEvent(this,"PageWelcome");      // 欢迎页面
	}	
	
}
