/*
 * A login screen for commenting that offers account login, mobile login, mobile registration,
 * registration and Weibo sign-in. The account and registration choices start other activities for
 * a result with request codes 101–104. onActivityResult logs the outcome for those codes and, on
 * success, finishes with RESULT_OK, adding an AccountChanged extra when the user id differs from
 * the one captured in onCreate. The Weibo choice creates an ActivityResultHandler that reports
 * back through onLoginResult, and results for request 32973 are forwarded to it. Each finish here
 * is followed by the same exit animation.
 */
package com.wellatro.lrst.ui.guide;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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
import unnamed.FeatureFlags;
import unnamed.LoginManagerBase;
import unnamed.Settings2;
import unnamed.SignOffCallback;
import unnamed.ToastUtils;

public class CommentLoginActivity 
    extends HipuBaseActivity
    implements SignOffCallback
{
    public final static String TAG = CommentLoginActivity.class.getSimpleName();
    private View bannerView;
    /**
     * Set only by onWeiboLogin; a non-null handler is what lets onLoginResult treat errCode 0 as
     * success and lets request 32973 be forwarded.
     */
    LoginManagerBase loginHandler = null;
    /**
     * The account captured in onCreate, before any login; its userId is compared with the account
     * after login to detect a change of user.
     */
    Account account = null;

    /**
     * Listener callback from the Weibo handler. errCode 0 with a handler set counts as success.
     * Any other code cancels, and every code except -2 shows the failure toast, so -2 closes the
     * screen without a message.
     */
    @Override
    public void onLoginResult(int errCode)
    {
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }
        if ((loginHandler != null) && (errCode == 0))
        {
            Account accountInfo = AccountManager.getInstance().getAccount();
            
            // A different user id calls Account.logout() and returns an intent with AccountChanged
            // set to true.
            if (account.userId != accountInfo.userId) {
                Account.logout();
                Intent data = new Intent();
                data.putExtra("AccountChanged", true);
                setResult(RESULT_OK, data);
            } else {
                setResult(RESULT_OK);
            }
            // Clears the stored xiaomi_use_oauth flag after a successful login through this path.
            Settings2.putBoolean("xiaomi_use_oauth", false);
            finish();
            overridePendingTransition(0, R.anim.translate_down_up_exit);
        }
        else
        {
            if (errCode != -2) {
                ToastUtils.showToastResId(2131296286, false);
            }
            setResult(RESULT_CANCELED);
            finish();
            overridePendingTransition(0, R.anim.translate_down_up_exit);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Codes 101–104 are the four screens started by onWellatroLogin, onRegist, onMobileLogin
        // and onMobileRegister.
        switch (requestCode) {
        case 101:
        case 102:
        case 104:
        case 103:
            // Only OK and CANCELED are logged, and the event name is picked by request code; for
            // example, 103 from onMobileLogin logs mobile_login_result with loginResult set to
            // success or failed.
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
            
            // A cancelled child screen leaves this screen open so another method can be tried;
            // only success finishes it.
            if (resultCode == RESULT_OK) {
                Account accountInfo = AccountManager.getInstance().getAccount();
                // A null starting account counts as no change and gives a plain RESULT_OK.
                if (account != null && account.userId != accountInfo.userId) {
                    Account.logout();
                    Intent intent = new Intent();
                    intent.putExtra("AccountChanged", true);
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_OK);
                }
                finish();
                overridePendingTransition(0, R.anim.translate_down_up_exit);
            }
            break;
        // Request 32973 is passed to the handler only when it is an ActivityResultHandler; it is
        // neither logged nor finished here.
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
        // The cancelled result is set before the superclass finishes the activity, so the caller
        // receives RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        overridePendingTransition(0, R.anim.translate_down_up_exit);
    }

    /**
     * Its View parameter fits an onClick handler; it behaves exactly like the back key.
     */
    public void onCancel(View v)
    {
        onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        // pageName is assigned before super.onCreate, so it is already in place while the base
        // class's onCreate runs.
        pageName = "uiCommentLogin";
        super.onCreate(savedInstanceState);
        showShadow = false;
        // Four layouts, old or new design each in day or night. Only the new design looks up the
        // banner, so bannerView stays null otherwise, which is why onLoginResult checks it.
        if (FeatureFlags.useNewLayout == false) {
            if (nightMode) {
                setContentView(R.layout.guide_login_night);
            } else {
                setContentView(R.layout.guide_login);
            }
        } else {
            if (nightMode) {
                setContentView(R.layout.guide_login_3_night);
            } else {
                setContentView(R.layout.guide_login_3);
            }
            
            bannerView = findViewById(R.id.idBannerView);
        }
        
        account = AccountManager.getInstance().getAccount();
        StatEvents.reportEvent(this, "PageCommentLogin");
    }
    
    public void onMobileLogin(View v)
    {
        Intent intent = new Intent(this, MobileLoginAcivity.class);
        startActivityForResult(intent, 103);
        StatEvents.reportLogin("mobileLogin", TAG);
    }
    
    public void onMobileRegister(View v)
    {
        Intent intent = new Intent(this, MobileRegisterActivity.class);
        startActivityForResult(intent, 104);
        StatEvents.reportLogin("mobileReg", TAG);
    }

    public void onRegist(View v)
    {
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("from", "comment");
        startActivityForResult(intent, 102);
        StatEvents.reportLogin("wellatroReg", TAG);
    }

    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Its listener is this activity, so the outcome arrives in onLoginResult. The handler is kept
     * in loginHandler so later results for request 32973 can reach it.
     */
    public void onWeiboLogin(View v)
    {       
        ActivityResultHandler handler = new ActivityResultHandler(this);
        handler.setListener(this);
        handler.startLogin(0);
        loginHandler = handler;
        
        StatEvents.reportLogin("weibo", TAG);
    }

    public void onXiaomiLogin(View v)
    {
    }

    public void onWellatroLogin(View v)
    {
        // Adds a from extra of comment, as onRegist does; the outcome comes back under request
        // 101.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("from", "comment");
        startActivityForResult(intent, 101);
        StatEvents.reportLogin("wellatro", TAG);
    }
}
