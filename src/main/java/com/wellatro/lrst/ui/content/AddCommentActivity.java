/*
 * Lets the user write a comment or a reply on a document, keeps a draft for each document in the
 * "comment" shared preferences, and can post the sent comment to Weibo. Text changes recompute
 * remainingChars in updateLimitHint. onSend either sends an account of type 0 to
 * CommentLoginActivity first (request 113) or calls submitComment, which starts a
 * CommentAddRequest whose outcome is handled in handleSendResult. The static access methods expose
 * private members to other classes. Weibo share state is recomputed on each resume and after
 * authorisation, and it changes the limit because the share suffix is reserved from it.
 */
package com.wellatro.lrst.ui.content;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatro.lrst.ui.HipuBaseActivity;
import com.wellatro.lrst.ui.guide.CommentLoginActivity;

import unnamed.AccountManager;
import unnamed.Account;
import unnamed.ActivityCommentCallback;
import unnamed.CommentAddRequest;
import unnamed.CommentTextWatcher;
import unnamed.LoginCallback;
import unnamed.NewsItem;
import unnamed.SendClickListener;
import unnamed.ShareCallback;
import unnamed.ShareUrlBuilder;
import unnamed.SinaShareHelper;
import unnamed.StatEvents;
import unnamed.Task;
import unnamed.TaskListener;
import unnamed.TextWidthUtil;
import unnamed.ToastUtils;
import unnamed.WeiboShare;

public class AddCommentActivity extends HipuBaseActivity {
    private static final String TAG;
    /**
     * Listener given to each CommentAddRequest; it is built once in the constructor with this
     * activity.
     */
    TaskListener commentCallback;
    /**
     * Text appended after the comment when sharing to Weibo. It is built only when a NewsItem was
     * passed, and is null otherwise.
     */
    private String commentSuffix;
    String commentText;
    int defaultMode;
    String docId;
    /**
     * Display length of commentSuffix, computed once in onCreate; it stays zero when no NewsItem
     * was passed.
     */
    int hintLength;
    Handler handler;
    /**
     * Set after a successful send so that onDestroy clears the draft instead of saving it.
     */
    boolean isSent;
    private boolean isGuest;
    private String actionSrc;
    private String replyId;
    private ImageView shareWeiboIcon;
    private SinaShareHelper sinaShareHelper;
    private NewsItem newsItem;
    EditText commentInput;
    public View sendButton;
    TextView limitHint;
    public ProgressBar progressBar;
    /**
     * A negative value means the text is over the limit, and submitComment then refuses to send.
     */
    int remainingChars;
    String requestId;
    /**
     * True only while the share preference is on and the account holds a token of type 0;
     * updateWeiboShareState refreshes it.
     */
    private boolean shareWeibo;
    private boolean shareSina;
    
    private static String _static_TAG() {
        return AddCommentActivity.class.getSimpleName();
    }
    
    public AddCommentActivity() {
        super();
        this.commentInput = null;
        this.sendButton = null;
        this.limitHint = null;
        this.progressBar = null;
        this.docId = null;
        // Starts at 280 until the first updateLimitHint call recomputes it.
        this.remainingChars = 280;
        this.replyId = null;
        this.requestId = null;
        this.commentText = null;
        this.defaultMode = 2;
        this.isSent = false;
        this.handler = new Handler();
        this.commentCallback = (TaskListener)new ActivityCommentCallback(this);
        this.shareWeibo = false;
        this.shareSina = false;
    }
    
    static {
        TAG = _static_TAG();
    }
    
    public static void accessUpdateLimitHint(AddCommentActivity activity, CharSequence text) {
        activity.updateLimitHint(text);
    }
    
    public static void accessHandleSendResult(AddCommentActivity activity, CommentAddRequest request) {
        activity.handleSendResult(request);
    }
    
    public static void accessAuthorizeWeibo(AddCommentActivity activity) {
        activity.authorizeWeibo();
    }
    
    public static void accessUpdateWeiboShareState(AddCommentActivity activity) {
        activity.updateWeiboShareState();
    }
    
    public static boolean accessIsWeiboBound(AddCommentActivity activity) {
        return activity.isWeiboBound();
    }
    
    public static SinaShareHelper getSinaShareHelper(AddCommentActivity activity) {
        return activity.sinaShareHelper;
    }
    
    public static void accessSaveShareSetting(AddCommentActivity activity, boolean bool) {
        activity.saveShareSetting(bool);
    }
    
    public static boolean accessShouldShareSinaWeibo(AddCommentActivity activity) {
        return activity.shouldShareSinaWeibo();
    }
    
    /**
     * Halves the unused width of 280 after subtracting one and any reservation. For example, a
     * display length of 100 without sharing gives (280-100-1)/2 = 89 and hides the hint. With a
     * reservation of 60 it gives (280-100-1-60)/2 = 59 and shows the count. A length of 300 gives
     * -21/2 = -10 and shows 10 over. Java division truncates toward zero, so a length of 280 gives
     * 0.
     */
    private void updateLimitHint(CharSequence text) {
        // The shared suffix only counts against the limit when sharing is on
        int reserved = 0;
        if ((this.shareWeibo) || (this.shareSina)) {
            reserved = hintLength;
        }
        remainingChars = (280 - TextWidthUtil.getDisplayLength(text.toString()) - 1 - reserved) / 2;
        if (remainingChars < 0) {
            final String fmt = this.getString(2131296428, new Object[] { Integer.valueOf(-remainingChars) });
            SpannableStringBuilder ssb = new SpannableStringBuilder((CharSequence)fmt);
            // Colours only the digits of the overflow count, starting at index 3, so the formatted
            // string must place that number at index 3.
            ssb.setSpan((Object)new ForegroundColorSpan(-65536), 3, 3 + String.valueOf(-remainingChars).length(), 34);
            this.limitHint.setText((CharSequence)ssb);
            this.limitHint.setVisibility(View.VISIBLE);
        }
        else if (remainingChars < 60) {
            this.limitHint.setText((CharSequence)this.getString(2131296427, new Object[] { Integer.valueOf(this.remainingChars) }));
            this.limitHint.setVisibility(View.VISIBLE);
        }
        else {
            this.limitHint.setVisibility(View.GONE);
        }
    }
    
    /**
     * Keeps one draft at a time, keyed by document id. Passing null clears the text but still
     * records the id.
     */
    private void saveDraft(String comment) {
        final SharedPreferences prefs = this.getSharedPreferences("comment", Context.MODE_PRIVATE);
        prefs.edit().putString("docid", this.docId).putString("comment", comment).commit();
    }
    
    /**
     * Only a successful request with API code 0 closes the screen. Codes 161 and 164 get their own
     * messages, and every other outcome, including a failed request, falls through to the generic
     * error toast.
     */
    private void handleSendResult(CommentAddRequest req) {
        if (req.getResult().isSuccess()) {
            final int code = req.getApiResult().getCode();
            if (code == 0) {
                this.isSent = true;
                ToastUtils.showToastResId(2131296416, true);
                final Intent intent = new Intent();
                intent.putExtra("comment", req.getComment());
                intent.putExtra("web_requestId", this.requestId);
                intent.putExtra("replyId", this.replyId);
                this.setResult(RESULT_OK, intent);
                this.overridePendingTransition(0, 2130968598);
                ContentValues v = new ContentValues();
                v.put("docid", this.docId);
                StatEvents.reportEventWithValues(this, "sentCommSuccess", actionSrc, v);
                // Runs before finish while commentText and commentSuffix are still set. It does
                // nothing unless shareWeibo is on.
                this.shareToSinaWeibo();
                this.finish();
                return;
            }
            else if (code == 161) {
                ToastUtils.showToastResId(2131296417, false);
                return;
            }
            else if (code == 164) {
                ToastUtils.showToastResId(2131296418, false);
                return;
            }
        }
        ToastUtils.showToastResId(2131296286, false);
    }
    
    private void saveShareSetting(boolean shareSinaWeibo) {
        this.getSharedPreferences("comment", Context.MODE_PRIVATE).edit().putBoolean("should_share_sina_weibo", shareSinaWeibo).commit();
    }
    
    /**
     * Recomputes shareWeibo from the saved preference and the account's token. It then reruns the
     * limit hint, because the reservation depends on shareWeibo.
     */
    private void updateWeiboShareState() {
        if (this.shouldShareSinaWeibo() && this.isWeiboBound()) {
            this.shareWeiboIcon.setVisibility(View.VISIBLE);
            this.shareWeibo = true;
        }
        else {
            this.shareWeiboIcon.setVisibility(View.GONE);
            this.shareWeibo = false;
        }
        this.updateLimitHint(this.commentInput.getText());
    }
    
    /**
     * Creates a new helper on each call, replacing any earlier one. onActivityResult forwards
     * request 32973 to it, and onDestroy clears its callback. authorize receives 1 for a non-zero
     * account type and 0 otherwise.
     */
    private void authorizeWeibo() {
        (this.sinaShareHelper = new SinaShareHelper(this)).setLoginCallback((LoginCallback)new ShareCallback(this));
        if (AccountManager.getInstance().getAccount().accountType != 0) {
            this.sinaShareHelper.authorize(1);
        }
        else {
            this.sinaShareHelper.authorize(0);
        }
    }
    
    private boolean isWeiboBound() {
        final Account acct = AccountManager.getInstance().getAccount();
        return acct != null && acct.hasToken(0);
    }
    
    /**
     * Defaults to true, so sharing is on until the preference is saved as false.
     */
    private boolean shouldShareSinaWeibo() {
        return this.getSharedPreferences("comment", Context.MODE_PRIVATE).getBoolean("should_share_sina_weibo", true);
    }
    
    /**
     * Returns the stored text only when it was saved for this same document id. A draft for
     * another document is ignored but left in place.
     */
    private String loadDraft() {
        final SharedPreferences prefs = this.getSharedPreferences("comment", Context.MODE_PRIVATE);
        final String cmtDocid = prefs.getString("docid", (String)null);
        String comment = null;
        if (cmtDocid != null && cmtDocid.equals(this.docId)) {
            comment = prefs.getString("comment", (String)null);
        }
        return comment;
    }
    
    /**
     * Empty, whitespace-only and over-limit text are rejected with a toast before the send button
     * is disabled and the request starts.
     */
    private void submitComment() {
        this.commentText = this.commentInput.getText().toString();
        if (TextUtils.isEmpty((CharSequence)this.commentText)) {
            ToastUtils.showToastResId(2131296420, false);
            return;
        }
        // From here commentText holds the trimmed text, which is what gets sent and later shared.
        this.commentText = this.commentText.trim();
        if (this.commentText.trim().length() < 1) {
            ToastUtils.showToastResId(2131296420, false);
            return;
        }
        if (this.commentText.replace("\r", " ").trim().length() < 1) {
            ToastUtils.showToastResId(2131296420, false);
            return;
        }
        // remainingChars is only as current as the last updateLimitHint call, which runs on text
        // changes and in onResume.
        if (this.remainingChars < 0) {
            ToastUtils.showToastResId(2131296421, false);
            return;
        }
        this.progressBar.setVisibility(View.VISIBLE);
        this.sendButton.setEnabled(false);
        final CommentAddRequest req = new CommentAddRequest(this.commentCallback);
        this.addListener((Task)req);
        String apiPath = "";
        // Without a NewsItem, an empty impression id is sent.
        if (this.newsItem != null) {
            apiPath = this.newsItem.impId;
        }
        // A reply id from the intent turns the request into a reply to that comment.
        if (this.replyId != null) {
            req.addReply(this.docId, this.commentText, this.replyId, apiPath);
        }
        else {
            req.addComment(this.docId, this.commentText, apiPath);
        }
        req.execute();
    }
    
    /**
     * Needs a non-null newsItem. Called from onCreate, where commentText is still null, so the
     * leading separator is not added at that point. The result is the bracketed title, a newline,
     * the document URL, then a string resource.
     */
    private String buildCommentSuffix() {
        final StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty((CharSequence)this.commentText)) {
            sb.append("  //");
        }
        sb.append("【");
        sb.append(this.newsItem.title);
        sb.append("】");
        sb.append("\n" + ShareUrlBuilder.buildDocUrl(this.newsItem.docId));
        sb.append(this.getString(2131296322));
        return sb.toString();
    }
    
    private void shareToSinaWeibo() {
        if (this.shareWeibo) {
            String url = ShareUrlBuilder.buildShareUrl(this.newsItem.url);
            // Documents of type 10 share a URL built from the document id instead of the item's
            // own URL.
            if (this.newsItem.dtype == 10) {
                url = ShareUrlBuilder.buildDocShareUrl(this.newsItem.docId);
            }
            if (WeiboShare.share(String.valueOf(this.commentText) + this.commentSuffix, url, null)) {
                StatEvents.reportShare(this, this.docId, "com.sina.weibo");
            }
        }
    }
    
    /**
     * Handles three request codes. 12345 is the authorisation result and refreshes the share
     * state. 32973 is forwarded to sinaShareHelper if one exists. 113 is the return from
     * CommentLoginActivity. Any other code, and other result codes for 113, are ignored.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == 12345) {
            if (resultCode == RESULT_OK) {
                ToastUtils.showToast(this.getString(2131296332), true);
            }
            else if (resultCode == RESULT_CANCELED) {
                ToastUtils.showToast(this.getString(2131296334), false);
            }
            this.updateWeiboShareState();
        }
        else if (requestCode == 32973 && this.sinaShareHelper != null) {
            this.sinaShareHelper.handleActivityResult(requestCode, resultCode, data);
        }
        else if (requestCode == 113 && (resultCode == RESULT_OK || resultCode == RESULT_CANCELED)) {
            if (this.isGuest) {
                StatEvents.reportEvent(this, "commentFromGuest");
            }
            // The comment is submitted whether the login succeeded or was cancelled; only success
            // adds the login event.
            this.submitComment();
            if (resultCode == RESULT_OK) {
                StatEvents.reportEvent(this, "commentFromGuestAndLogin");
            }
        }
    }
    
    /**
     * The result is set before super so the caller sees RESULT_CANCELED; the exit animation is
     * requested afterwards.
     */
    @Override
    public void onBackPressed() {
        this.setResult(RESULT_CANCELED);
        super.onBackPressed();
        this.overridePendingTransition(0, 2130968598);
    }
    
    public void onCancel(final View view) {
        this.onBackPressed();
    }
    
    @Override
    protected void onCreate(Bundle savedState) {
        pageName = "uiAddComment";
        super.onCreate(savedState);
        this.showShadow = false;
        if (this.nightMode) {
            this.setContentView(2130903044);
        }
        else {
            this.setContentView(2130903043);
        }
        final Intent intent = this.getIntent();
        this.docId = intent.getStringExtra("docid");
        final String hint = intent.getStringExtra("hint");
        this.replyId = intent.getStringExtra("replyId");
        this.actionSrc = intent.getStringExtra("actionSrc");
        this.isGuest = intent.getBooleanExtra("isGuest", false);
        this.commentInput = (EditText)this.findViewById(2131230745);
        this.commentInput.setHint((CharSequence)hint);
        this.newsItem = (NewsItem)this.getIntent().getSerializableExtra("news");
        if (this.newsItem != null) {
            this.commentSuffix = this.buildCommentSuffix();
            this.hintLength = TextWidthUtil.getDisplayLength(this.commentSuffix);
        }
        // Saved instance state takes priority over the stored draft, and each restores text only
        // when its document id matches this one.
        if (savedState != null) {
            final String docid = savedState.getString("docid");
            final String text = savedState.getString("comment");
            if (this.docId != null && this.docId.equals(docid)) {
                this.commentInput.setText((CharSequence)text);
            }
        }
        else {
            final String text2 = this.loadDraft();
            if (text2 != null) {
                this.commentInput.setText((CharSequence)text2);
            }
        }
        this.sendButton = this.findViewById(2131230746);
        (this.limitHint = (TextView)this.findViewById(2131230747)).setVisibility(View.INVISIBLE);
        this.progressBar = (ProgressBar)this.findViewById(2131230752);
        // The watcher is added after the text is restored, so restoring does not trigger it; the
        // first hint comes from onResume.
        this.commentInput.addTextChangedListener(new CommentTextWatcher(this));
        this.findViewById(2131230748).setOnClickListener((View.OnClickListener)new SendClickListener(this));
        this.shareWeiboIcon = (ImageView)this.findViewById(2131230749);
        StatEvents.reportEvent(this, "PageAddComment");
    }
    
    /**
     * Keeps unsent text as the draft and clears it after a send, so reopening the screen restores
     * only unsent work.
     */
    @Override
    protected void onDestroy() {
        if (!this.isSent) {
            this.saveDraft(this.commentInput.getText().toString());
        }
        else {
            this.saveDraft((String)null);
        }
        if (this.sinaShareHelper != null) {
            this.sinaShareHelper.setLoginCallback((LoginCallback)null);
            this.sinaShareHelper = null;
        }
        super.onDestroy();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        this.updateWeiboShareState();
    }
    
    /**
     * The document id is saved with the text so that onCreate restores the text only for the same
     * document.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        outState.putString("docid", this.docId);
        outState.putString("comment", this.commentInput.getText().toString());
    }
    
    /**
     * An account of type 0 logs in first; the send then happens in onActivityResult under request
     * 113.
     */
    public void onSend(final View view) {
        if (AccountManager.getInstance().getAccount().accountType == 0) {
            this.startActivityForResult(new Intent(this, CommentLoginActivity.class), 113);
            this.overridePendingTransition(2130968592, 0);
        }
        else {
            this.submitComment();
        }
    }
}
