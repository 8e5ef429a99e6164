/*
 * Takes a user through resetting a forgotten password in two fragment steps and returns the number
 * to the caller. GetMobileFragment is shown first. A successful onMobileResult replaces it on the
 * back stack with a ChangePasswordFragment that receives the number, and a failure finishes as
 * cancelled. finishWithResult is the exit point: on success it returns the number in extra "m",
 * which MobileLoginAcivity reads under request code 1 and puts into its phone field. goBack gives
 * outside code access to onBack, which pops to the first step or exits.
 */
package com.wellatro.lrst.ui.settings;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.HipuBaseFragmentActivity;

import unnamed.ChangePasswordFragment;
import unnamed.ChangePasswordListener;
import unnamed.GetMobileFragment;
import unnamed.MobileListener;
import unnamed.ResetBackClickListener;
import unnamed.StatEvents;
import unnamed.UserApiClient;

public class MobileResetPasswordActivity extends HipuBaseFragmentActivity implements MobileListener, ChangePasswordListener {

    /**
     * TAG is also sent as the screen label with the back-press stat event, which uses the same
     * event name as the registration screen.
     */
    private final String TAG = MobileResetPasswordActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pageName = "uiMobileReset";
        super.onCreate(savedInstanceState);
        if (HipuApplication.getInstance().nightMode) {
            if (HipuApplication.applyStatusBarStyle(this, false)) {
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.common_top_bg_night_color));
            }
            setContentView(R.layout.act_mobile_reset_night);
        } else {
            if (HipuApplication.applyStatusBarStyle(this, true)) {
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.common_top_bg_color));
            }
            setContentView(R.layout.act_mobile_reset);
        }
        findViewById(R.id.backButton).setOnClickListener(new ResetBackClickListener(this));

        ((TextView) findViewById(R.id.topTitle)).setText(getString(R.string.forget_password));

        String sessionId = UserApiClient.getSessionId();
        GetMobileFragment fragment = new GetMobileFragment();
        if (TextUtils.isEmpty(sessionId)) {
            Bundle args = new Bundle();
            args.putString(GetMobileFragment.mobileArgKey, sessionId);
            fragment.setArguments(args);
        }



        try{
            // The first step is added with commitAllowingStateLoss, so the add is not rejected if
            // state has already been saved.
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
        }catch (IllegalStateException e){
        }
    }

    @Override
    public void onMobileResult(boolean result, String mobile) {
        if (result) {
            ChangePasswordFragment fragment = new ChangePasswordFragment();
            Bundle b = new Bundle();
            b.putString(ChangePasswordFragment.mobileArgKey, mobile);
            fragment.setArguments(b);

            try {
                // Adding to the back stack lets onBack tell the second step from the first. The
                // bottom animations play on the forward replace, and the top animations play when
                // it is popped.
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out, R.anim.top_in, R.anim.top_out)
                        .replace(R.id.container, fragment).addToBackStack(null).commit();
            } catch (IllegalStateException e) {
            }
        } else {
            finishWithResult(false, null);
        }
    }

    public static void goBack(MobileResetPasswordActivity activity) {
        activity.onBack();
    }

    private void onBack() {
        ContentValues values = new ContentValues();
        // A nonzero count means ChangePasswordFragment is showing, so back returns to
        // GetMobileFragment and logs reset_f2. Otherwise the screen ends cancelled and logs
        // reset_f1.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            values.put("from", "reset_f2");
            StatEvents.reportEventWithValues(this, "mbRegResetBack", TAG, values);
        } else {
            finishWithResult(false, null);
            values.put("from", "reset_f1");
            StatEvents.reportEventWithValues(this, "mbRegResetBack", TAG, values);
        }
    }

    @Override
    public void finishWithResult(boolean result, String mobile) {
        if (result) {
            Intent intent = new Intent();
            intent.putExtra("m", mobile);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
        overridePendingTransition(R.anim.close_next, R.anim.close_main);
    }
}
