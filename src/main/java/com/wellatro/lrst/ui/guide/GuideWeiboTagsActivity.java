/*
 * A guide screen that shows the signed-in account's nickname and round avatar, requests
 * recommended channels, and then moves on to UserGuideAddChannelActivity. onCreate calls
 * setupUserInfo, which loads the avatar from cache or builds a download request, starts a
 * RecommendChannelRequest and schedules a CountdownRunnable 3 seconds later. onCountdownTick then
 * opens the channel picker once weiboBound is true, schedules another check while countdown is
 * above zero, or shows a binding error and finishes. The picker's result code is passed back to
 * this screen's caller.
 */
package com.wellatro.lrst.ui.guide;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.HipuBaseActivity;

import java.io.File;

import unnamed.Account;
import unnamed.AccountManager;
import unnamed.StatEvents;
import unnamed.AvatarDownloadListener;
import unnamed.BitmapUtil;
import unnamed.FileStorage;
import unnamed.CountdownRunnable;
import unnamed.FileSaveRequest;
import unnamed.RecommendChannelRequest;
import unnamed.TaskListener;
import unnamed.ToastUtils;
import unnamed.UserGuideListener;

public class GuideWeiboTagsActivity extends HipuBaseActivity {
	/**
	 * Flipped by onFollowWellatro, which swaps the on and off icon.
	 */
	boolean followWellatroChecked = true;
	/**
	 * Public, so it is set outside this class; onCountdownTick polls it.
	 */
	public boolean weiboBound = false;
	boolean channelPickerOpened = false;
	/**
	 * Set on back press so a pending countdown tick returns without opening the picker or
	 * finishing.
	 */
	boolean backPressed = false;
	
	// Views
	ImageView avatarView = null;
	
	String weiboUid = null;
	String userKey = null;
	String nickname = null;
	/**
	 * Derived by loadAvatar from avatarUrl; the same path is checked for a cached image and given
	 * to FileSaveRequest as the download target.
	 */
	public String avatarPath = null;
	String avatarUrl = null;
	/**
	 * Public and only compared in this class: onCountdownTick stops scheduling checks once it is
	 * zero or below.
	 */
	public int countdown = 4;
	Handler handler = new Handler();
	int delaySeconds = 5;
	
	
	//Request listener
	TaskListener requestListener = new UserGuideListener(this); 
	
	public static void refreshUserGuide(GuideWeiboTagsActivity activity) {
		activity.fetchUserGuide();
	}
	
	public static boolean loadCachedAvatar(GuideWeiboTagsActivity activity, String path) {
		return activity.showCachedAvatar(path);
	}
	
	/**
	 * Returns true only when the file exists and decodes to a bitmap; decode errors are swallowed
	 * and count as not cached, so loadAvatar falls back to a download.
	 */
	private boolean showCachedAvatar(String path) {
		File file = new File(path);
		
		if (file.exists()) {
			try {
				Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (bitmap != null) {
					avatarView.setImageBitmap(BitmapUtil.makeCircular(bitmap));
					return true;
				}
			} catch (Exception e ) {
			}
		}
		
		return false;
	}


	private void setupUserInfo() {
		Account account = AccountManager.getInstance().getAccount();
		
		weiboUid = account.thirdPartyUid;
		userKey = account.token;
		nickname = account.nickname;
		avatarUrl = account.profileUrl;
		
		TextView titleView = (TextView) findViewById(2131231077);
		titleView.setText(nickname);
		
		loadAvatar();
		
		// The guide request and the first bind check start together; the check does not wait for
		// the request to finish.
		fetchUserGuide();
		scheduleCheck();
	}
	
	public static void checkBindState(GuideWeiboTagsActivity activity) {
		activity.onCountdownTick();
	}
	
	private void scheduleCheck() {
		handler.postDelayed(new CountdownRunnable(this), 3000);
	}
	
	/**
	 * While the bind is not yet seen and countdown is above zero, each tick schedules another
	 * check 3 seconds later.
	 */
	private void onCountdownTick() {
		if (backPressed) {
			return;
		}
		if (weiboBound) {
			onBindComplete();
			openAddChannel();
		} else {
			if (countdown <= 0) {
				ToastUtils.showToastResId(R.string.user_guide_binding_error, false);
				finish();
			} else {
				// Check for completion
				scheduleCheck();
			}
		}
	}
	
	private void loadAvatar() {
		// Request the 180px avatar instead of the 50px one
		if (!TextUtils.isEmpty(avatarUrl))
		{
			// A profile URL containing /50/ becomes the same URL with /180/.
			avatarUrl = avatarUrl.replace("/50/", "/180/");
		}
		else
		{
			// Without a profile URL, the host number is derived from the uid. For example, uid 7
			// gives 7 % 4 + 1 = 4, so tp4; a uid that does not parse as an int leaves suffix at 0
			// and picks tp1.
			int suffix = 0;
			try {
				suffix = Integer.valueOf(weiboUid);
			} catch (Exception e) {
				
			}
			
			avatarUrl = "http://tp" + (suffix % 4 + 1) + ".sinaimg.cn/" + weiboUid + "/180/0/1";
		}
		avatarPath = FileStorage.getCachePath(avatarUrl, 0);
		if (!showCachedAvatar(avatarPath)) {
			// Built with AvatarDownloadListener and the cache path only when the cached file is
			// missing or cannot be decoded.
			new FileSaveRequest(avatarUrl, new AvatarDownloadListener(this), null, avatarPath);
		}
	}
	
	private void fetchUserGuide() {
	    RecommendChannelRequest request = new RecommendChannelRequest(
                requestListener, 2, "user_guide", null);
	    // The request is handed to addListener before execute runs; its results go to
	    // requestListener, which was passed to the constructor.
	    addListener(request);
	    request.execute();
	}
	
	private void openAddChannel() {
		Intent i = new Intent(GuideWeiboTagsActivity.this, UserGuideAddChannelActivity.class);
		startActivityForResult(i, 101);
		overridePendingTransition(R.anim.translate_up_down_enter, R.anim.zoomin);
		// Marks that the picker was opened so onResume finishes this screen when it returns to the
		// front.
		channelPickerOpened = true;
	}
	
	private void onBindComplete() {
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 101's result code is passed on; any other result just closes the screen.
		if (requestCode == 101) {
			setResult(resultCode);
			finish();
		} else {
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		backPressed = true;
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		pageName = "uiWeiboTag";
		active = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_weibo_0);
		
		avatarView = (ImageView) findViewById(R.id.img);
		
		setupUserInfo();
		
		StatEvents.reportEvent(this, "PageGuideBindWeibo");
	}
	
	public void onFollowWellatro(View v) {
		followWellatroChecked = !followWellatroChecked;
		
		TextView view = (TextView) v;
		if (followWellatroChecked) {
			view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.follow_wellatro_icon_on, 0, 0, 0);
		} else {
			view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.follow_wellatro_icon_off, 0, 0, 0);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (channelPickerOpened) {
			finish();
		}
	}
}
