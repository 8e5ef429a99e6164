/*
 * Collects feedback text and a reply email, then sends them with a FeedbackRequest. The email
 * field is prefilled from a stored feedback email, or else from an account username that looks
 * like an address. onSend stores any newly typed email, refuses empty content, and otherwise
 * starts the request, confirms with a toast and closes the page at once.
 */
package com.wellatro.lrst.ui.settings;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.HipuBaseActivity;

import unnamed.Account;
import unnamed.AccountManager;
import unnamed.StatEvents;
import unnamed.ToastUtils;
import unnamed.Settings2;
import unnamed.FeedbackRequest;

public class FeedbackActivity extends HipuBaseActivity {

  private static final String TAG = FeedbackActivity.class.getSimpleName();
  TextView statusText = null;
  EditText contentInput = null;
  EditText emailInput = null;
  Button sendButton = null;
  /**
   * The value prefilled in onCreate; onSend falls back to it when the field and the account give
   * no email.
   */
  String defaultEmail = null;
  /**
   * Last stored email, compared in onSend to decide whether the typed one must be saved.
   */
  String savedEmail = null;

  public void onBack(View v) {
    onBackPressed();
  }

  @Override
  public void onBackPressed() {
    // Going back reports a cancelled result to any caller waiting for one.
    setResult(Activity.RESULT_CANCELED);
    super.onBackPressed();
    overridePendingTransition(0, R.anim.channel_slide_out_down);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    pageName = "uiFeedback";
    super.onCreate(savedInstanceState);
    if (nightMode) {
      if (HipuApplication.applyStatusBarStyle(this, false)) {
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.background_color_night));
      }
    } else {
      if (HipuApplication.applyStatusBarStyle(this, true)) {
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.background));
      }
    }
    if (HipuApplication.getInstance().nightMode)
      setContentView(R.layout.night_feedback_activity);
    else
      setContentView(R.layout.feedback_activity);

    contentInput = (EditText) findViewById(R.id.inputContent);
    emailInput = (EditText) findViewById(R.id.inputEmail);
    sendButton = (Button) findViewById(R.id.send_button);
    statusText = (TextView) findViewById(R.id.status);

    final Account account = AccountManager.getInstance().getAccount();
    savedEmail = Settings2.getString("feedback_email");
    if (TextUtils.isEmpty(savedEmail)) {
      // A username fills the field only if it contains both "@" and "."; otherwise the field and
      // defaultEmail stay empty.
      if (account != null && account.username.contains("@") && account.username.contains(".")) {
        emailInput.setText(account.username);
        defaultEmail = account.username;
      }
    } else {
      emailInput.setText(savedEmail);
      defaultEmail = savedEmail;
    }

    StatEvents.reportEvent(this, "PageFeedback");
  }

  public void onSend(View v) {
    String content = contentInput.getText().toString();
    String inputEmail = emailInput.getText().toString();
    // An empty field falls back to the account username, even one that is not an address.
    if (TextUtils.isEmpty(inputEmail)) {
      Account account = AccountManager.getInstance().getAccount();
      if (account != null) {
        inputEmail = account.username;
      }
    } else {
      // Any typed email that differs from the stored one is saved, before the content check.
      if (TextUtils.isEmpty(savedEmail) || !savedEmail.equals(inputEmail)) {
        Settings2.putString("feedback_email", inputEmail);
      }
    }
    if (content == null || content.length() < 1) {
      // Empty content shows a toast and sends nothing; the page stays open.
      ToastUtils.showToast("请填写反馈内容", false);
    } else {
      sendButton.setEnabled(false);
      // Uses defaultEmail only when no email came from the field or the account.
      String email = (inputEmail == null || inputEmail.length() < 1) ? defaultEmail : inputEmail;
      // The request gets no callback, so its outcome is not handled on this page.
      FeedbackRequest feedbackRequest = new FeedbackRequest(null);
      feedbackRequest.setFeedback(content, email);
      addListener(feedbackRequest);
      feedbackRequest.execute();
      // The toast and finish follow execute directly, without waiting for the request to complete.
      ToastUtils.showToastResId(R.string.feedback_sent_message, true);
      finish();
    }
  }

}
