/*
 * Lets the user add a comment and edit the title before posting ShareData to a microblog. onCreate
 * fills the title box and computes the character budget, and updateCharCount keeps the send button
 * off while that budget is exceeded. onSend checks the account: with a token for target 0 it posts
 * at once, and otherwise it starts authorization so that onLoginResult can post once login
 * succeeds. Posting builds the text with buildShareText and hands it, with an image URL when there
 * is one, to WeiboShare.
 */
package com.wellatro.lrst.ui.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.HipuBaseActivity;

import unnamed.Account;
import unnamed.AccountManager;
import unnamed.LoginCallback;
import unnamed.Logger2;
import unnamed.ShareChannel;
import unnamed.ShareData;
import unnamed.ShareListener;
import unnamed.ShareType;
import unnamed.ShareUrlBuilder;
import unnamed.SinaShareHelper;
import unnamed.StatEvents;
import unnamed.TextWidthUtil;
import unnamed.ToastUtils;
import unnamed.WeiboShare;
import unnamed.WeiboShareListener;
import unnamed.WeiboTextWatcher;

public class WeiboEditActivity extends HipuBaseActivity implements LoginCallback {
    private static final String TAG = WeiboEditActivity.class.getSimpleName();
    /**
     * Read from the "target" extra; 0 selects authorization and sending in onSend and the WEIBO
     * channel in buildShareText, and any other value selects the TENCENT channel.
     */
    int shareTarget = 0;
    SinaShareHelper authHelper = null;
    public Account account = null;
    ShareData shareData = null;
    int remainingChars = 60;
    TextView charCountView = null;
    EditText commentEdit = null;
    public Button sendButton = null;
    public ProgressBar progressBar = null;
    EditText titleEdit;
    ShareListener shareListener = new WeiboShareListener(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 32973 is forwarded, and only while a helper created by authorizeSina
        // exists.
        if (requestCode == 32973 && authHelper != null)
            authHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public void onBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideKeyboard();
        overridePendingTransition(0, R.anim.slide_out_down);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pageName = "uiWeiboEdit";
        super.onCreate(savedInstanceState);

        if (nightMode) {
            if (HipuApplication.applyStatusBarStyle(this, false)) getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.mode_night_we_bg_color));
        } else {
            if (HipuApplication.applyStatusBarStyle(this, true)) getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.mode_day_we_bg_color));
        }

        if (nightMode) {
            setContentView(R.layout.weibo_edit_night);
        } else {
            setContentView(R.layout.weibo_edit);
        }
        Intent intent = getIntent();
        shareTarget = intent.getIntExtra("target", 0);
        shareData = (ShareData) intent.getSerializableExtra("shareData");
        sendButton = (Button) findViewById(R.id.btnSend);
        progressBar = (ProgressBar) findViewById(R.id.pb_share_status);

        titleEdit = (EditText) findViewById(R.id.edtTitle);
        // With no title the box is hidden; buildShareText reads it only when shareData.title is
        // non-empty, so it is never read while hidden.
        if (shareData == null || shareData.title== null) {
            titleEdit.setVisibility(View.GONE);
        } else {
            titleEdit.getText().append(shareData.title);
        }

        // commentEdit is still null here, so this text holds no comment part.
        String shareContent = buildShareText();
        // Worked example: a share text whose display length is 78 gives (278 - 78) / 2 = 100; a
        // length of 79 gives 199 / 2 = 99, since integer division truncates.
        remainingChars = (278 - TextWidthUtil.getDisplayLength(shareContent)) / 2;
        charCountView = (TextView) findViewById(R.id.txtCharCount);
        charCountView.setText(String.valueOf(remainingChars));
        commentEdit = (EditText) findViewById(R.id.editSinaWeibo);
        commentEdit.addTextChangedListener(new WeiboTextWatcher(this));
        StatEvents.reportEvent(this, "PageWeiboEdit");
    }

    @Override
    public void onDestroy() {
        if (authHelper != null) {
            // After this, authHelper is null, so onLoginResult treats any later result as a
            // failure.
            authHelper.setLoginCallback(null);
            authHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLoginResult(int result) {
        // Only result 0 with a live helper posts; any other value restores the send button and
        // hides the progress bar so the user can retry.
        if (result == 0 && authHelper != null) {
            String text = buildShareText();
            sendShare(text);
        } else {
            ToastUtils.showToastResId(R.string.login_fail, false);
            sendButton.setEnabled(true);
            progressBar.setVisibility(View.GONE);
        }
    }


    public void onSend(View v) {
        // Disabled up front so that a second tap cannot start another send while this one runs.
        sendButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);

        account = AccountManager.getInstance().getAccount();
        if (account == null) {
            Logger2.warn(TAG, "Share to Weibo, find account not exist, strange issue.");
            onBack(null);
            return;
        }
        // Without a token, target 0 starts authorization and posting waits for onLoginResult;
        // other targets just leave the screen.
        if (!account.hasToken(shareTarget)) {
            if (shareTarget == 0) {
                authorizeSina();
            } else {
                onBack(null);
            }
        } else if (shareTarget == 0) {
            String text = buildShareText();
            sendShare(text);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
    }

    private void sendShare(String text) {
        if (shareData == null) return;
        WeiboShare weiboShare = new WeiboShare(shareListener);
        String img_url = getShareImageUrl();
        if (!TextUtils.isEmpty(img_url)) {
            weiboShare.send(text, img_url);
        } else {
            weiboShare.send(text);
        }
    }

    private String getShareImageUrl() {
        // Jokes get an image URL built from the document id; other types get one only when
        // shareData.image is set, and otherwise it stays null. Called only from sendShare after
        // its null check on shareData.
        String img_url = null;
        if (shareData.type == ShareType.SHARE_JOKE) {
            img_url = ShareUrlBuilder.buildJokeImageUrl(shareData.docId);
        } else {
            if (shareData.image != null)
                img_url = ShareUrlBuilder.buildImageUrl(shareData.image);
        }
        return img_url;
    }

    private String buildShareText() {
        if (shareData == null) return null;
        // For comment "nice" and title "A" the result is "nice  //【A】", then a newline, the
        // channel URL and the weibo_link string; a non-null shareText replaces everything after
        // the comment part verbatim.
        StringBuilder sb = new StringBuilder();
        if (commentEdit != null) {
            String comment = commentEdit.getText().toString();
            if (!TextUtils.isEmpty(comment)) {
                sb.append(comment);
                sb.append("  //");
            }
        }
        if (shareData.shareText != null) {
            sb.append(shareData.shareText);
        } else {
            if (!TextUtils.isEmpty(shareData.title)) {
                sb.append("【");
                String title = titleEdit.getText().toString().trim();
                // An edited title is used only when, after trimming, it is non-empty and differs
                // from the original; a cleared box falls back to shareData.title.
                if (!TextUtils.isEmpty(title) && !title.equals(shareData.title)) {
                    sb.append(title);
                } else {
                    sb.append(shareData.title);
                }
                sb.append("】");
            }
            String articleUrl = shareData.url;

            if (shareTarget == 0)
                sb.append("\n" + ShareUrlBuilder.buildUrl(articleUrl,ShareChannel.WEIBO));
            else
                sb.append("\n" + ShareUrlBuilder.buildUrl(articleUrl,ShareChannel.TENCENT));

            sb.append(getString(R.string.weibo_link));
        }
        return sb.toString();
    }

    private void authorizeSina() {
        authHelper = new SinaShareHelper(this);
        authHelper.setLoginCallback(this);
        authHelper.authorize(1);
    }

    private void updateCharCount(int textLength) {
        // Example: with remainingChars 100 and 105 typed characters the count shows -5 and sending
        // is disabled; any value of 0 or more re-enables it.
        int remaining = remainingChars - textLength;
        charCountView.setText(String.valueOf(remaining));
        if (remaining < 0) {
            sendButton.setEnabled(false);
        } else {
            sendButton.setEnabled(true);
        }
    }

    /**
     * Static bridge giving code outside the class access to the private updateCharCount.
     */
    public static void updateCharCount(WeiboEditActivity weiboEditActivity, int text_len) {
        weiboEditActivity.updateCharCount(text_len);
    }
}
