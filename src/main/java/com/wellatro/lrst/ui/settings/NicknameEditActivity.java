/*
 * Lets the signed-in user edit their nickname. onCreate loads the account from AccountManager,
 * fills the field with the current name and schedules ShowKeyboardTask after a short delay. onSave
 * trims and validates the text and treats an unchanged name as an immediate success. Otherwise it
 * shows the progress bar and runs a SetNicknameTask, whose result goes to nicknameListener.
 * isSaving guards onSave against repeated taps, and the static accessors expose private state to
 * code that holds an activity reference.
 */
package com.wellatro.lrst.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.HipuBaseActivity;

import java.util.Timer;

import unnamed.Account;
import unnamed.AccountManager;
import unnamed.NicknameTaskListener;
import unnamed.SetNicknameTask;
import unnamed.ShowKeyboardTask;
import unnamed.StatEvents;
import unnamed.SwipingListener;
import unnamed.TaskListener;
import unnamed.TextWidthUtil;
import unnamed.ToastUtils;

public class NicknameEditActivity extends HipuBaseActivity implements SwipingListener {
    private Account user = null;
    private EditText nicknameInput = null;
    private ProgressBar progressBar = null;
    /**
     * While this is true, onSave returns at once. Every early exit in onSave clears it, but once
     * the task starts it stays true until it is cleared through setSaving.
     */
    private boolean isSaving = false;
    private String newNickname = null;
    /**
     * Built with this activity when the instance is constructed, before onCreate, and shared by
     * every SetNicknameTask that onSave starts.
     */
    TaskListener nicknameListener = new NicknameTaskListener(this);
    /**
     * The nickname loaded in onCreate, or null when there is no account; in that case no input
     * equals it, so every valid save runs the task.
     */
    private String originalNickname = null;

    public static ProgressBar getProgressBar(NicknameEditActivity activity) {
        return activity.progressBar;
    }

    /**
     * Returns the value it stores so that callers can use the call inline.
     */
    public static boolean setSaving(NicknameEditActivity activity, boolean saving) {
        activity.isSaving = saving;
        return saving;
    }

    public static Account getUser(NicknameEditActivity activity) {
        return activity.user;
    }

    public static String getNewNickname(NicknameEditActivity activity) {
        return activity.newNickname;
    }

    public static EditText getNicknameInput(NicknameEditActivity activity) {
        return activity.nicknameInput;
    }

    /**
     * A right swipe acts as back, while a left swipe and a double tap do nothing.
     */
    @Override
    public void onSwipeRight() {
        onBack(null);
    }

    @Override
    public void onSwipeLeft() {
    }


    @Override
    public void onDoubleTap() {
    }

    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        InputMethodManager inputManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active, before the default back
        // handling finishes the screen.
        if (inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(nicknameInput.getApplicationWindowToken(), 0);
        }
        super.onBackPressed();
        // No enter animation is given, so only close_main plays as this screen leaves.
        overridePendingTransition(0, R.anim.close_main);
    }

    public void onClear(View view) {
        nicknameInput.setText("");
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        pageName = "uiNickName";
        super.onCreate(savedInstanceState);
        if (nightMode) {
            if (HipuApplication.applyStatusBarStyle(this, false)) {
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.common_top_bg_night_color));
            }
        } else {
            if (HipuApplication.applyStatusBarStyle(this, true)) {
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.common_top_bg_color));
            }
        }

        if (HipuApplication.getInstance().nightMode) {
            setContentView(R.layout.act_nickname_night);
        } else {
            setContentView(R.layout.act_nickname);
        }
        // getAccount may return null, and the field then starts empty.
        user = AccountManager.getInstance().getAccount();
        nicknameInput = (EditText) findViewById(R.id.nicknameInput);
        if (user != null) {
            nicknameInput.setText(user.nickname);
            originalNickname = user.nickname;
        }

        progressBar = (ProgressBar) findViewById(R.id.nicknameLoading);
        nicknameInput.requestFocus();
        // ShowKeyboardTask runs once after 300 ms on the Timer's own thread, not on the UI thread.
        new Timer().schedule(new ShowKeyboardTask(this), 300);
        StatEvents.reportEvent("pageNickname");
    }

    public void onSave(View view) {
        if (!isSaving) {
            isSaving = true;
            newNickname = nicknameInput.getText().toString();
            if (newNickname != null)
                newNickname = newNickname.trim();
            // Text that is empty after trimming, such as only spaces, fails here.
            if (TextUtils.isEmpty(newNickname)) {
                ToastUtils.showToastResId(R.string.nickname_empty, false);
                isSaving = false;
            } else {
                int len = TextWidthUtil.getDisplayLength(newNickname);
                // The limit applies to TextWidthUtil's display length, not the character count:
                // lengths of 4 and 20 pass, while 3 or 21 show the length tip.
                if (len < 4 || len > 20) {
                    ToastUtils.showToastResId(R.string.forum_nick_length_tip, false);
                    isSaving = false;
                } else {
                    try {
                        InputMethodManager inputManager = (InputMethodManager) this
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputManager.isActive()) {
                            inputManager.hideSoftInputFromWindow(
                                    nicknameInput.getApplicationWindowToken(), 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If hiding the keyboard throws, the save is abandoned and isSaving is
                        // reset so that a later tap can retry.
                        isSaving = false;
                        return;
                    }

                    // An unchanged name skips SetNicknameTask: it shows the success toast and goes
                    // back. isSaving is cleared here because no task callback follows.
                    if (newNickname.equals(originalNickname)) {
                        ToastUtils.showToastResId(R.string.save_success, true);
                        onBack(null);
                        isSaving = false;
                    } else {
                        // Beyond this point isSaving stays true while the task runs, and the
                        // progress bar shows that a save is pending.
                        progressBar.setVisibility(View.VISIBLE);
                        SetNicknameTask nicknameTask = new SetNicknameTask(nicknameListener);
                        nicknameTask.setNickname(newNickname);
                        nicknameTask.execute();
                    }
                }

            }
        }
    }
}
