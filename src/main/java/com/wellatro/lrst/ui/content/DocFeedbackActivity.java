/*
 * Collects a reason for disliking a document from eight option rows and returns it as the "option"
 * extra. optionViewIds and optionIcons are filled in onCreate as parallel arrays. onClick maps the
 * clicked row's index to a result code and highlights that row's icon. Seven rows map to fixed
 * codes. The last row opens a text box and sets code 5. Only code 5 sends a FeedbackRequest,
 * carrying the text, the user name, the document and the channel, before returning. Back returns
 * RESULT_CANCELED and reports the feedback as not finished.
 */
package com.wellatro.lrst.ui.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.ui.HipuBaseActivity;

import unnamed.Account;
import unnamed.AccountManager;
import unnamed.FeedbackRequest;
import unnamed.ShowKeyboardRunnable;
import unnamed.StatEvents;
import unnamed.ToastUtils;

public class DocFeedbackActivity extends HipuBaseActivity implements View.OnClickListener {
    private static final String TAG = DocFeedbackActivity.class.getSimpleName();
    TextView titleView = null;
    EditText feedbackInput = null;
    EditText contactInput = null;
    String extraDocId = null;
    String docId = null;
    String channelId = null;
    /**
     * Becomes false once a non-empty docId arrives in the intent.
     */
    boolean isNewFeedback = true;
    String reasonText = null;
    /**
     * Stays -1 until a row is chosen; onSend refuses to finish while it is negative.
     */
    int selectedOption = -1;
    public ScrollView scrollView = null;
    /**
     * Icon ids in the same order as optionViewIds, so index i of one array belongs with index i of
     * the other.
     */
    int[] optionIds = {2131230988, 2131230989, 2131230990, 2131230991, 2131230993, 2131230994, 2131230996, 2131230998};
    ImageView[] optionIcons = new ImageView[8];
    int[] optionViewIds = {2131230826, 2131230828, 2131230976, 2131230977, 2131230992, 2131230978, 2131230995, 2131230997};
    View[] optionViews = new View[8];

    /**
     * Gives the icon at index one drawable and every other icon the other drawable; an index of -1
     * gives all eight the second one.
     */
    private void highlightOption(int index) {
        for (int i = 0; i < 8; i++) {
            if (index == i) {
                this.optionIcons[i].setImageResource(2130837655);
            }
            else {
                this.optionIcons[i].setImageResource(2130837654);
            }
        }
    }

    /**
     * Public entry to the private toggleKeyboard for use by other classes.
     */
    public static void toggleSoftKeyboard(DocFeedbackActivity instance) {
        instance.toggleKeyboard();
    }

    /**
     * toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown, so calling
     * it while the keyboard is open closes it.
     */
    private void toggleKeyboard() {
        ((InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Returns selectedOption with RESULT_OK; both branches of onSend end here.
     */
    private void finishWithOption() {
        Intent intent = new Intent();
        intent.putExtra("option", this.selectedOption);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        StatEvents.reportKeyValueEvent(this, "docFeedback", "finished", "0");
        super.onBackPressed();
        overridePendingTransition(0, 2130968597);
    }

    @Override
    public void onClick(View v) {
        int index = -1;
        int viewId = v.getId();

        // A click on a view not listed in optionViewIds leaves index at -1. That clears every
        // highlight and leaves selectedOption unchanged.
        for (int i = 0; i < 8; i++) {
            if (viewId == this.optionViewIds[i]) {
                index = i;
                break;
            }
        }

        highlightOption(index);

        // The last option opens a free-text reason
        if (index == 7) {
            this.feedbackInput.setVisibility(View.VISIBLE);
            this.feedbackInput.requestFocus();
            this.selectedOption = 5;
            // The keyboard is shown 100 ms after focus is requested on the newly visible input.
            this.feedbackInput.postDelayed(new ShowKeyboardRunnable(this), 100L);

            return;
        }

        // Row indexes map to codes that are not in order: rows 0 to 3 give 9 to 12, row 4 gives
        // 15, and rows 5 and 6 give 13 and 14.
        if (index == 0) {
            this.selectedOption = 9;
        } else if (index == 1) {
            this.selectedOption = 10;
        } else if (index == 2) {
            this.selectedOption = 11;
        } else if (index == 3) {
            this.selectedOption = 12;
        } else if (index == 4) {
            this.selectedOption = 15;
        } else if (index == 5) {
            this.selectedOption = 13;
        } else if (index == 6) {
            this.selectedOption = 14;
        }

        // Choosing a fixed reason hides the text box and the keyboard and scrolls back to the top.
        this.scrollView.scrollTo(0, 0);
        this.feedbackInput.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm.isActive())
            imm.hideSoftInputFromWindow(this.feedbackInput.getApplicationWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedState) {
        pageName = "uiDocFeedback";
        super.onCreate(savedState);

        // The decor background is set only when applyStatusBarStyle returns true; the flag passed
        // to it is false in night mode and true otherwise.
        if (this.nightMode) {
            if (HipuApplication.applyStatusBarStyle(this, false)) {
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(2131427368));
            }
        }
        else if (HipuApplication.applyStatusBarStyle(this, true)) {
            getWindow().getDecorView().setBackgroundColor(getResources().getColor(2131427348));
        }

        if (HipuApplication.getInstance().nightMode)
            setContentView(2130903229);
        else {
            setContentView(2130903228);
        }

        Intent intent = getIntent();
        this.docId = intent.getStringExtra("docId");
        this.channelId = intent.getStringExtra("channelId");

        if ((!TextUtils.isEmpty(this.docId))) {
            this.isNewFeedback = false;
        }

        this.feedbackInput = ((EditText) findViewById(2131230819));
        this.scrollView = ((ScrollView) findViewById(2131230723));

        for (int i = 0; i < 8; i++) {
            this.optionIcons[i] = ((ImageView) findViewById(this.optionIds[i]));
        }

        for (int i = 0; i < 8; i++) {
            this.optionViews[i] = findViewById(this.optionViewIds[i]);
            this.optionViews[i].setOnClickListener(this);
        }

        StatEvents.reportEvent(this, "PageDocFeedback");
    }

    /**
     * Every valid choice finishes with RESULT_OK; only code 5 sends a request first.
     */
    public void onSend(View v) {
        if (this.selectedOption < 0) {
            ToastUtils.showToastResId(2131296537, false);
            return;
        }

        String comment = this.feedbackInput.getText().toString();

        FeedbackRequest req;

        if (this.selectedOption != 5) {
            finishWithOption();

        }
        else {
            String user = null;

            Account acct = AccountManager.getInstance().getAccount();

            // With no account, the user name stays null in the request.
            if (acct != null) {
                user = acct.username;
            }

            // A fixed placeholder replaces an empty text box, so the request never carries empty
            // text.
            if ((comment == null) || (comment.length() < 1)) {
                comment = "这个家伙很懒，什么都没有留下";
            }

            // No listener is passed, and the screen finishes right after execute, so the request's
            // outcome is not reported here.
            req = new FeedbackRequest(null);

            req.setFeedback(comment, user);
            req.setDocAndChannel(this.docId, this.channelId);
            req.execute();

            finishWithOption();
        }
    }
}
