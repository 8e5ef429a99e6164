/*
 * Runs mobile sign-up as two fragment steps inside R.id.container and finishes with RESULT_OK or
 * RESULT_CANCELED. BindMobileFragment is added first. When it reports success through
 * onVerifyResult, a MobileResetFragment replaces it on the back stack, carrying the number and
 * password under "m" and "p"; a failure ends the activity as cancelled. onResetStateChanged is the
 * single exit, and onBack either pops back to the first step or exits, reporting which step the
 * user left from.
 */
package com.wellatro.lrst.ui.settings;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.HipuBaseFragmentActivity;

import unnamed.MobileRegisterBackClickListener;
import unnamed.BindMobileFragment;
import unnamed.MobileResetFragment;
import unnamed.ResetStateListener;
import unnamed.StatEvents;
import unnamed.VerifyResultListener;

public class MobileRegisterActivity extends HipuBaseFragmentActivity implements VerifyResultListener,
        ResetStateListener {
    public final static String TAG = MobileRegisterActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pageName = "uiMobileReg";
        super.onCreate(savedInstanceState);

        if (HipuApplication.getInstance().nightMode) {
            if (HipuApplication.applyStatusBarStyle(this, false)) {
                getWindow().getDecorView().setBackgroundColor(
                        getResources().getColor(R.color.common_top_bg_night_color));
            }
            setContentView(R.layout.act_mobile_reset_night);
        } else {
            if (HipuApplication.applyStatusBarStyle(this, true)) {
                getWindow().getDecorView().setBackgroundColor(
                        getResources().getColor(R.color.common_top_bg_color));
            }
            setContentView(R.layout.act_mobile_reset);
        }
        findViewById(R.id.backButton).setOnClickListener(
                new MobileRegisterBackClickListener(this));
        TextView text = (TextView) findViewById(R.id.topTitle);
        text.setText(getString(R.string.login_by_mobile));
        BindMobileFragment fragment = new BindMobileFragment();
        String sessionId = null;
        if (!TextUtils.isEmpty(sessionId)) {
            Bundle args = new Bundle();
            args.putString(BindMobileFragment.mobileArgKey, sessionId);
            fragment.setArguments(args);
        }
        try {
            // commitAllowingStateLoss lets the commit go through even after state has been saved,
            // at the cost of losing this transaction if that state is later restored.
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void onResetStateChanged(boolean result) {

        // The result is set before finish so that the caller receives it; it is RESULT_OK only
        // when result is true.
        setResult(result ? RESULT_OK : RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.close_next, R.anim.close_main);
    }

    @Override
    public void onVerifyResult(boolean result, String mobile, String password) {
        if (result) {
            MobileResetFragment fragment = new MobileResetFragment();
            Bundle args = new Bundle();
            args.putString("m", mobile);
            args.putString("p", password);
            fragment.setArguments(args);
            try {
                // addToBackStack(null) is what makes onBack see a nonzero back-stack count on the
                // second step. bottom_in and bottom_out play on this forward replace, and top_in
                // and top_out play when it is popped.
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out,
                                R.anim.top_in, R.anim.top_out).replace(R.id.container, fragment)
                        .addToBackStack(null).commit();
            } catch (IllegalStateException e) {
            }
        } else {
            onResetStateChanged(false);
        }
    }

    public void onBack(View v) {
        ContentValues values = new ContentValues();
        // A count above zero means the second step is showing, so back returns to the first step;
        // otherwise the activity ends cancelled. The "from" value, reg_f2 or reg_f1, records which
        // step the user left.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            values.put("from", "reg_f2");
            StatEvents.reportEventWithValues(this, "mbRegResetBack", TAG, values);
        } else {
            onResetStateChanged(false);
            values.put("from", "reg_f1");
            StatEvents.reportEventWithValues(this, "mbRegResetBack", TAG, values);
        }
    }

}
