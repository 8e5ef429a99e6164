/*
 * A general login screen with the same sign-in choices as the comment login screen, plus a
 * progress bar for the Weibo flow and a follow-up refresh. Screens started with codes 101–104
 * report back to onActivityResult, which logs the outcome and, on success, finishes with
 * RESULT_OK. It adds AccountChanged when the user id differs from the one captured in onCreate and
 * calls refreshIfNeeded for every code but 104. The Weibo path uses an ActivityResultHandler whose
 * listener is a NormalLoginCallback, and the static methods give code outside the class access to
 * the handler, account, progress bar and share step.
 */
package com.wellatro.lrst.ui.guide;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.HipuBaseActivity;
import com.wellatro.lrst.ui.settings.LoginActivity;
import com.wellatro.lrst.ui.settings.MobileLoginAcivity;
import com.wellatro.lrst.ui.settings.MobileRegisterActivity;
import com.wellatro.lrst.ui.settings.RegisterActivity;

import unnamed.Account;
import unnamed.AccountManager;
import unnamed.ActivityResultHandler;
import unnamed.StatEvents;
import unnamed.LoginManagerBase;
import unnamed.NormalLoginCallback;
import unnamed.NormalLoginClickListener;
import unnamed.SignOffCallback;
import unnamed.RequestManager;
import unnamed.WeiboShare;

public class NormalLoginActivity 
    extends HipuBaseActivity 
{
	private final static String TAG = NormalLoginActivity.class.getSimpleName();
	private ProgressBar loadingBar;
	private LoginManagerBase loginHandler = null;
	/**
	 * Built once with this activity and given to each Weibo handler as its listener.
	 */
	private SignOffCallback loginCallback = new NormalLoginCallback(this);
	private Account account = null;
	
	public static LoginManagerBase getLoginHandler(NormalLoginActivity activity) {
		return activity.loginHandler;
	}
	
	public static Account getAccount(NormalLoginActivity activity) {
		return activity.account;
	}
	
    /**
     * Shares a fixed text with a download link and an image, and logs sendSinaWeiboAfterLogin only
     * when WeiboShare.share returns true.
     */
    private void shareToWeibo() {
   		String text = HipuApplication.getInstance().getString(2131296620) + "http://www.newsapp.example/download";
   		if (WeiboShare.share(text, "http://www.newsapp.example/img/app_share.jpg", null)) {
   			StatEvents.reportEvent("sendSinaWeiboAfterLogin");
   		}
    }
    
	public static void requestWeiboShare(NormalLoginActivity activity) {
		activity.shareToWeibo();
	}
	
	public static ProgressBar getLoadingBar(NormalLoginActivity activity) {
		return activity.loadingBar;
	}
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// When a progress bar exists, a cancelled result only hides it and skips the switch below,
		// including logging and the 32973 forwarding. If the bar is null, a cancel falls through
		// to the switch like any other result.
		if ((resultCode == RESULT_CANCELED) && (loadingBar != null))
			loadingBar.setVisibility(View.GONE);
		else 
		switch (requestCode) {
		case 101:
		case 102:
		case 104:
		case 103:
			// For example, code 102 with RESULT_OK logs register_result with loginResult set to
			// success.
			if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
				ContentValues values = new ContentValues();
				if (resultCode == RESULT_OK) {
					values.put("loginResult", "success");
				} else {
					values.put("loginResult", "failed");
				}
				
				switch (requestCode) {
				case 101:
					StatEvents.reportEventWithValues(this, "login_result", TAG, values);
					break;
				case 102:
					StatEvents.reportEventWithValues(this, "register_result", TAG, values);
					break;
				case 104:
					StatEvents.reportEventWithValues(this, "mobile_register_result", TAG, values);
					break;
				case 103:
					StatEvents.reportEventWithValues(this, "mobile_login_result", TAG, values);
					break;
				}
			}
			
			if (resultCode == RESULT_OK) {
				Account accountInfo = AccountManager.getInstance().getAccount();
				// A changed user id calls Account.logout() and sets AccountChanged to true on the
				// returned intent.
				if (account.userId != accountInfo.userId) {
					Account.logout();
					Intent intent = new Intent();
					intent.putExtra("AccountChanged", true);
					setResult(RESULT_OK, intent);
				} else {
					setResult(RESULT_OK);
				}
				// Mobile registration (104) finishes without calling
				// RequestManager.refreshIfNeeded; the other three codes call it first.
				if (requestCode != 104) {
				    RequestManager.getInstance().refreshIfNeeded();
				}
				finish();
			}
			else {
				// A result other than OK leaves the screen open, with RESULT_CANCELED pending for
				// when it does finish.
				setResult(RESULT_CANCELED);
			}
			break;
		case 32973:
			if (loginHandler != null && loginHandler instanceof ActivityResultHandler) {
				((ActivityResultHandler)loginHandler).dispatchResult(requestCode, resultCode, data);
			}
			break;
		}
	}

	@Override
	public void onBackPressed()
	{
		// The listener is detached before the handler is dropped, so the handler no longer holds
		// this screen's callback once the screen closes.
		if (loginHandler != null)
		{
			loginHandler.setListener((SignOffCallback) null);
			loginHandler = null;
		}
		super.onBackPressed();
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		pageName = "uiNormalLogin";
		super.onCreate(savedInstanceState);
		if (nightMode) {
			setContentView(2130903338);
		} else {
			setContentView(2130903338);
		}
		// When the status bar style is applied, the content padding is cleared and the root gets a
		// top margin equal to the status bar height, so content starts below the bar.
		if (HipuApplication.applyStatusBarStyle(this, true)) {
			getWindow().getDecorView().findViewById(android.R.id.content).setPadding(0, 0, 0, 0);
	        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        params.setMargins(0, HipuApplication.getInstance().getStatusBarHeight(), 0, 0);
	        findViewById(R.id.root).setLayoutParams(params);
		}
		account = AccountManager.getInstance().getAccount();
		loadingBar = (ProgressBar) findViewById(R.id.outter_sns_login_waiting);
		
		// A click anywhere on the root view goes to a NormalLoginClickListener built with this
		// activity.
		View backBtn = findViewById(R.id.root);
		backBtn.setOnClickListener(new NormalLoginClickListener(this));
		
		StatEvents.reportEvent(this, "PageNormalLogin");
	}
	
	public void onMobileLogin(View v)
    {
        Intent intent = new Intent(this, MobileLoginAcivity.class);
        startActivityForResult(intent, 103);
        StatEvents.reportLogin("mobileReg", TAG);
    }
	
	public void onMobileRegist(View v)
    {
        Intent intent = new Intent(this, MobileRegisterActivity.class);
        startActivityForResult(intent, 104);
        StatEvents.reportLogin("mobileReg", TAG);
    }
	
	public void onRegist(View v)
	{
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivityForResult(intent, 102);
		StatEvents.reportLogin("wellatroReg", TAG);
	}

	public void onWeiboLogin(View v)
	{
		// The progress bar is shown before the login starts; onActivityResult hides it when a
		// result comes back cancelled.
		loadingBar.setVisibility(View.VISIBLE);
		
		ActivityResultHandler handler = new ActivityResultHandler(this);
		handler.setListener(this.loginCallback);
		handler.startLogin(0);
		loginHandler = handler;
		
		StatEvents.reportLogin("weibo", TAG);
	}

	public void onXiaomiLogin(View v)
	{
	}

	public void onWellatroLogin(View v)
	{
		Intent intent = new Intent(this, LoginActivity.class);
		startActivityForResult(intent, 101);
		StatEvents.reportLogin("wellatro", TAG);
	}
}
