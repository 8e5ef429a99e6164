/*
 * Base activity for comment pages, holding state shared with subclasses and with the listeners
 * created around them. The shared state includes the news item, reply target and hint, night mode,
 * and the bottom bar. openAddComment launches the composer as request 111. likeComment either
 * sends a like or defers it behind a login chooser as request 1001. onActivityResult routes the
 * three request codes. Request 111 places a new comment either as a top-level entry in the
 * CommentRecyclerView adapter, or under the root of the comment being replied to. Window features
 * are chosen in onCreate, before any subclass sets its content view.
 */
package com.wellatro.lrst.ui.comment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.HipuBaseActivity;
import com.wellatro.lrst.ui.content.AddCommentActivity;
import com.wellatro.lrst.ui.guide.CommentLoginActivity;
import com.wellatro.lrst.ui.widgets.CommentRecyclerView;

import java.util.ArrayList;

import unnamed.AccountManager;
import unnamed.Comment;
import unnamed.CommentLikeRequest;
import unnamed.CommentPostedEvent;
import unnamed.DeviceFeatures;
import unnamed.EventDispatcher;
import unnamed.NewsItem;
import unnamed.ReplyClickListener;
import unnamed.Settings2;
import unnamed.ShareChannel;
import unnamed.ShareClickListener;
import unnamed.ShareData;
import unnamed.ShareHelper;
import unnamed.ShareUrlBuilder;
import unnamed.StatEvents;
import unnamed.WeiboShare;

public abstract class HipuBasedCommentActivity extends HipuBaseActivity {

    private CommentRecyclerView commentView;

    /**
     * Label for statistics events, set from the constructor argument, which also becomes pageName.
     */
    public String actionSource;
    public String docId;
    public NewsItem news;

    public String replyHint;
    /**
     * Comment the next reply answers. It is null for a top-level comment and is cleared after each
     * request 111 result.
     */
    public Comment replyTarget;

    public boolean nightMode2;
    public View bottomBar;

    protected boolean actionBarOverlay = false;

    protected boolean inputReady = false;

    /**
     * Id of a like waiting for login. It may also be set by a subclass, without pendingLike.
     */
    protected String pendingCommentId;
    /** The comment a guest liked and the rows that show it, counted once the login sends the like. */
    private Comment pendingLike;
    private RecyclerView.Adapter<?> pendingLikeRows;

    protected View.OnClickListener replyClickListener = new ReplyClickListener(this);
    public View.OnClickListener commentClickListener = new ShareClickListener(this);

    public HipuBasedCommentActivity(String source) {
        this.actionSource = source;
        this.pageName = source;
    }

    /**
     * An offset of 0 adds the Weibo channel parameter and any other value adds the Tencent one.
     * The URL and title are then formatted into one share string.
     */
    private String buildShareUrl(int offset) {
        String url = ShareUrlBuilder.buildDocUrl(news.docId);
        if (offset == 0) {
            url += "?" + ShareUrlBuilder.getChannelParam(ShareChannel.WEIBO);
        } else {
            url += "?" + ShareUrlBuilder.getChannelParam(ShareChannel.TENCENT);
        }
        String content = getString(2131296624, news.title, url);
        return content;
    }

    public void setCommentView(CommentRecyclerView commentView) {
        this.commentView = commentView;
    }

    public void openAddComment(String requestId) {
        // Does nothing until news is known. On the message-center path, that means until the
        // document fetch succeeds.
        if (news == null) {
            return;
        }

        StatEvents.reportEventWithAction(this, "clickCommIcon", actionSource);

        if (!nightMode2 && bottomBar != null) {
            bottomBar.setVisibility(View.VISIBLE);
        }

        Intent intent = new Intent(this, AddCommentActivity.class);
        intent.putExtra("docid", news.docId);
        intent.putExtra("actionSrc", actionSource);
        // An account with userId 0 counts as a guest.
        intent.putExtra("isGuest", AccountManager.getInstance().getAccount().userId == 0);
        intent.putExtra("news", news);
        intent.putExtra("web_requestId", requestId);

        if (replyHint != null) {
            intent.putExtra("hint", replyHint);
        }

        if (replyTarget != null) {
            intent.putExtra("replyId", replyTarget.id);
        }

        // Request 111 is handled in onActivityResult, which a subclass may override.
        startActivityForResult(intent, 111);
        overridePendingTransition(2130968592, 0);
    }

    public void setInputReady() {
        this.inputReady = true;
    }

    protected void onThumbUpShared() {
        // do nothing.
    }

    protected void shareToWeibo() {
        String imagePath = ShareUrlBuilder.buildImageUrl(news.image);
        // Documents of dtype 10 share a URL built from the docId. Others share their image URL.
        String title = news.dtype == 10 ? ShareUrlBuilder.buildJokeImageUrl(news.docId) : imagePath;
        String forwardUrl = buildShareUrl(0);
        if (WeiboShare.share(forwardUrl, title, null)) {
            StatEvents.reportKeyValueEvent(this, "share", "destination", "weibo");
        }
    }

    /**
     * The like control of a comment row. A user's like is sent at once and counted on the rows; a
     * guest's is kept as pendingCommentId while the login chooser runs (request 1001). A comment
     * liked here already is not sent again.
     */
    public void likeComment(Comment comment, RecyclerView.Adapter<?> rows) {
        if (comment.liked) {
            return;
        }
        if (AccountManager.getInstance().getAccount().isGuest()) {
            pendingCommentId = comment.id;
            pendingLike = comment;
            pendingLikeRows = rows;
            startActivityForResult(new Intent(this, CommentLoginActivity.class), 1001);
            overridePendingTransition(R.anim.slide_up_in, 0);
            return;
        }
        sendCommentLike(comment.id);
        countLike(comment, rows);
    }

    private void sendCommentLike(String commentId) {
        CommentLikeRequest req = new CommentLikeRequest(null);
        req.likeComment(commentId);
        addListener(req);
        req.execute();
    }

    /**
     * Setting liked makes later likeComment calls return early. notifyDataSetChanged redraws every
     * row, because the comment's position is not known here.
     */
    private static void countLike(Comment comment, RecyclerView.Adapter<?> rows) {
        comment.like++;
        comment.liked = true;
        rows.notifyDataSetChanged();
    }

    public View.OnClickListener getCommentClickListener() {
        return commentClickListener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 113 reopens the composer only if the user is no longer a guest after it returns.
        if (requestCode == 113) {
            if (!AccountManager.getInstance().getAccount().isGuest()) {
                openAddComment(null);
            }
        } else if (requestCode == 1001) {
            boolean accountChanged = false;
            if (data != null) {
                accountChanged = data.getBooleanExtra("AccountChanged", false);
            }

            // The like is sent only when the login reports a changed account.
            if (accountChanged && pendingCommentId != null) {
                sendCommentLike(pendingCommentId);
                // The count is shown locally only when the pending id belongs to the comment liked
                // here. An id set by a subclass is sent without redrawing.
                if (pendingLike != null && pendingCommentId.equals(pendingLike.id)) {
                    countLike(pendingLike, pendingLikeRows);
                }
            }

            if (Settings2.getBoolean("thumb_up_comment_share", false)) {
                onThumbUpShared();
            }
        } else if (requestCode == 111 && data != null) {
            Comment replyCommentItem = (Comment) data.getSerializableExtra("comment");

            if (replyCommentItem != null) {
                replyCommentItem.isNew = true;

                if (replyTarget != null) {
                    replyCommentItem.replyTo = replyTarget;
                    // A reply to a top-level comment uses it as the root. A reply to a reply
                    // reuses that reply's root, so replies stay one level deep.
                    if (replyTarget.rootComment == null) {
                        replyCommentItem.rootComment = replyTarget;
                    } else {
                        replyCommentItem.rootComment = replyTarget.rootComment;
                    }

                    if (replyCommentItem.rootComment.replies == null) {
                        replyCommentItem.rootComment.replies = new ArrayList<>();
                    }

                    ArrayList<Comment> comments = replyCommentItem.rootComment.replies;
                    comments.add(replyCommentItem);
                    // Once the root holds more than three replies, such as a fourth reply, the
                    // detail page opens for that root.
                    if (comments != null && comments.size() > 3) {
                        CommentDetailActivity.startWithComment(this, replyCommentItem.rootComment, news);
                    }
                } else {
                    // A comment with no reply target goes straight into the list adapter.
                    // setCommentView must have been called before this result arrives.
                    commentView.adapter.addComment(replyCommentItem);
                }

                commentView.adapter.refresh();
            }
            replyTarget = null;

            StatEvents.reportEvent(this, "sentReply");
            // news is non-null here only because openAddComment refuses to launch without it.
            EventDispatcher.getInstance().post(new CommentPostedEvent(docId, news.commentCount));
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set. Subclasses therefore call
        // super.onCreate before setContentView. The overlay flag is later passed to ShareHelper.
        if (DeviceFeatures.hasSmartBar()) {
            getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
            actionBarOverlay = true;
        } else {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        nightMode2 = HipuApplication.getInstance().nightMode;
    }

    public void onShareClicked(View v) {
        if (isFinishing()) {
            return;
        }

        if (bottomBar != null) {
            bottomBar.setVisibility(View.VISIBLE);
        }

        if (news != null) {
            ShareData data = new ShareData(news);
            ShareHelper.share(this, data, actionBarOverlay, news.source);
        }
    }

    public void onWriteComment(View v) {
        onWriteComment(v, null, "");
    }

    /**
     * Sets the reply target and hint for the composer. The one-argument form passes a null target,
     * which gives a top-level comment, and an empty hint.
     */
    public void onWriteComment(View v, Comment replyTarget, String replyHint) {
        AccountManager.getInstance().getAccount();
        this.replyTarget = replyTarget;
        this.replyHint = replyHint;
        openAddComment(null);
    }
}
