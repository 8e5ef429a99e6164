/*
 * Shows one comment with its replies on a swipeable page. Callers open it either with a full
 * comment and NewsItem, or with only the comment id and document id. When no NewsItem is given,
 * the page counts as opened from the message center: the source document is fetched with
 * DocContentRequest, and the root comment is taken from the first successful replies response.
 * Both results arrive through the shared TaskListener callback, into onCommentLoaded and
 * onDetailLoaded. Each result updates the CommentAdapter, whose row 0 always holds the root
 * comment. Reply composing, likes and other results are inherited from HipuBasedCommentActivity.
 * This class handles request 111 itself.
 */
package com.wellatro.lrst.ui.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.content.NewsActivity;
import com.wellatro.lrst.ui.widgets.SwipableVerticalLinearLayout;

import java.util.ArrayList;
import java.util.LinkedList;

import unnamed.AdUploader;
import unnamed.Comment;
import unnamed.CommentAdapter;
import unnamed.CommentRepliesRequest;
import unnamed.DetailAdapterListener;
import unnamed.DetailCallback;
import unnamed.DocContentRequest;
import unnamed.Logger2;
import unnamed.NewsItem;
import unnamed.ReplyButtonListener;
import unnamed.StatEvents;
import unnamed.SwipingListener;
import unnamed.Task;
import unnamed.TaskListener;

public class CommentDetailActivity extends HipuBasedCommentActivity implements SwipingListener {
    private static final String TAG = CommentDetailActivity.class.getSimpleName();

    private RecyclerView commentList;
    private View loadingView;
    private View backgroundView;
    private View emptyView;
    private TextView errorText;
    /**
     * Root comment shown in adapter row 0. It is null when opened by id, until the first
     * successful replies response replaces it.
     */
    private Comment comment;
    private TextView replyEntry;
    private String commentId;
    private CommentAdapter commentAdapter;
    /**
     * True when no NewsItem came in the intent. It enables the document fetch, the background view
     * and the empty view for a missing comment.
     */
    private boolean fromMessageCenter = false;
    /**
     * Ensures that only the first successful replies response replaces the root comment. Later
     * responses only add replies.
     */
    private boolean firstLoad = true;

    /**
     * Remaining document fetch attempts. The guard in loadComment allows a request at 0, so one
     * round makes up to five requests.
     */
    private int retriesLeft = 4;
    private int maxRetries = 4;

    /**
     * Listener given to the document request. It routes finished tasks back into this activity.
     */
    TaskListener callback = new DetailCallback(this);

    public CommentDetailActivity() {
        super("uiCommentDetail");
    }

    /**
     * Replaces the root comment in row 0 and keeps its expanded state. An expanded old comment
     * gets refreshItem and anything else gets resetItem. The new comment then becomes the default
     * reply target, and its nickname goes into the reply hint shown in the entry box.
     */
    private void updateComment(Comment cursor) {
        if (cursor == null) {
            return;
        }
        boolean oldCommentUnfold = false;

        if (commentAdapter.containsComment(this.comment)) {
            oldCommentUnfold = commentAdapter.isExpanded(this.comment);
        }

        commentAdapter.setComment(0, cursor);
        if (oldCommentUnfold) {
            commentAdapter.refreshItem(0);
        } else {
            commentAdapter.resetItem(0);
        }
        comment = cursor;

        // replyHint and replyTarget are read by openAddComment in the base class, so they must be
        // set before the composer opens.
        replyHint = getString(2131296432, comment.nickname);
        replyTarget = comment;

        if (replyEntry != null) {
            replyEntry.setText(replyHint);
        }
    }

    /**
     * Opens the page with data already at hand. The NewsItem in the intent keeps fromMessageCenter
     * false.
     */
    public static void startWithComment(Activity sourceActivity, Comment comment, NewsItem newsItem) {
        if (sourceActivity == null || sourceActivity.isFinishing())
            return;

        Intent intent = new Intent(sourceActivity, CommentDetailActivity.class);
        intent.putExtra("newsData", newsItem);
        intent.putExtra("comment", comment);
        sourceActivity.startActivity(intent);
    }

    /**
     * Opens the page with ids only. With no newsData extra, onCreate treats this as the
     * message-center path and fetches the document.
     */
    public static void startWithCommentId(Activity sourceActivity, String commentId, String newsDocId) {
        if (sourceActivity == null || sourceActivity.isFinishing())
            return;

        Intent intent = new Intent(sourceActivity, CommentDetailActivity.class);
        intent.putExtra("docId", newsDocId);
        intent.putExtra("commentId", commentId);
        sourceActivity.startActivity(intent);
    }

    // Loads the source news of the comment, a limited number of times.
    private void loadComment(String docId) {

        // Trace: attempts run at 4, 3, 2, 1 and 0, leaving -1, after which failures stop retrying.
        // A success in onCommentLoaded resets the count to 4.
        if (retriesLeft >= 0) {
            retriesLeft--;
            DocContentRequest request = new DocContentRequest(callback);
            request.setSingleDoc(docId);
            addListener(request);
            request.execute();
        }

    }

    @Override
    public void onSwipeRight() {
        finish();
        // Keeps the incoming animation empty and plays the exit animation as the page closes.
        this.overridePendingTransition(0, 2130968597);
    }

    @Override
    public void onSwipeLeft() {
    }

    /**
     * Handles the document fetch. A failure, either transport or API, immediately asks loadComment
     * to try again. A success sets news, which also enables openAddComment in the base class, and
     * redraws row 0 with the source news.
     */
    public void onCommentLoaded(Task task) {
        DocContentRequest req = (DocContentRequest) task;
        if (req.getResult().isSuccess() && req.getApiResult().isSuccess()) {
            retriesLeft = 4;
        } else {
            loadComment(docId);
            return;
        }

        LinkedList<NewsItem> outputObject = req.getDocuments();
        // An empty but successful result is only logged. It is not retried.
        if (outputObject.size() > 0) {
            news = outputObject.get(0);
            commentAdapter.setNews(news);
            commentAdapter.refreshItem(0);
        } else {
            Logger2.debug(TAG, "Return data is error");
        }
    }

    @Override
    public void onDoubleTap() {

    }

    public void onDetailLoaded(Task task) {
        // isDestroyed exists only from API 17, so older devices skip that check.
        if (isFinishing() || (Build.VERSION.SDK_INT > 16 && isDestroyed())) {
            return;
        }

        // The loading view shown in onCreate is replaced here whatever the outcome. The failure
        // branch below hides the list again.
        commentList.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        CommentRepliesRequest req = (CommentRepliesRequest) task;
        boolean success = req.getResult().isSuccess() && req.getApiResult().isSuccess();
        if (success) {
            if (commentAdapter.loadingView != null) {
                commentAdapter.loadingView.setVisibility(View.GONE);
            }

            if (commentAdapter.footerView != null) {
                commentAdapter.footerView.setVisibility(View.VISIBLE);
            }

            maxRetries = 4;

            Comment comment = req.getComment();
            // A missing comment shows the empty view only on the message-center path. Otherwise
            // the list keeps showing the comment passed in the intent.
            if (comment == null) {
                if (fromMessageCenter) {
                    emptyView.setVisibility(View.VISIBLE);
                    commentList.setVisibility(View.GONE);
                }
            } else {
                // On the message-center path, the first response supplies the root comment. If a
                // like on it is waiting to be sent, its id goes into pendingCommentId for the
                // login result handler in the base class.
                if (fromMessageCenter && firstLoad) {
                    firstLoad = false;
                    updateComment(comment);
                    if (news != null
                            && AdUploader.isLikePending(news.docId,
                            comment.id)) {
                        pendingCommentId = comment.id;
                    }
                }

                ArrayList<Comment> replies = comment.replies;
                int replyCount = replies.size();

                // Replies are linked to the current root before they are added. A response of 100
                // or more replies also marks load-more as ended. The last reply's id is recorded
                // in the adapter.
                if (replyCount > 0) {
                    Comment.linkReplies(this.comment, replies);
                    commentAdapter.addReplies(replies);
                    commentAdapter.setFooterState(CommentAdapter.STATE_END);

                    if (replyCount >= 100) {
                        commentAdapter.setLoadMoreState(CommentAdapter.STATE_END);
                    }

                    Comment lastReply = replies.get(replies.size() - 1);
                    commentAdapter.setLastReplyId(lastReply.id);
                } else if (replyCount == 0) {
                    commentAdapter.setFooterState(CommentAdapter.STATE_END);
                }

                commentAdapter.refresh();
            }
        } else {
            // API code 165 gets a different error message from every other failure. Both cases
            // replace the list with the empty view.
            if (req.getApiResult().getCode() == 165) {
                errorText.setText(2131296413);
            } else {
                errorText.setText(2131296414);
            }
            emptyView.setVisibility(View.VISIBLE);
            commentList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Overrides the base handling of request 111. A new reply hangs under this page's root
        // comment, attached to replyTarget, or to the root when no target is set. Clearing
        // replyTarget afterwards makes later replies default back to the root.
        if (requestCode == 111 && data != null) {
            Comment replyCommentItem = (Comment) data.getSerializableExtra("comment");
            data.getStringExtra("replyId");

            if (replyCommentItem != null) {
                replyCommentItem.isNew = true;

                if (replyTarget != null) {
                    replyCommentItem.replyTo = replyTarget;
                } else {
                    replyCommentItem.replyTo = comment;
                }

                // Every reply made on this page shares the one root, even a reply to another
                // reply.
                replyCommentItem.rootComment = comment;

                commentAdapter.addReply(replyCommentItem);
                commentAdapter.refresh();
            }
            replyTarget = null;

            StatEvents.reportEvent(this, "sentReply");
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(0, 2130968597);

        StatEvents.reportKeyValueEvent(this, "backCmtDetail", "frmMsgCenter", String.valueOf(fromMessageCenter));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The night mode flag picks both the status bar style and the layout. The decor background
        // is only painted when applyStatusBarStyle reports success.
        nightMode2 = HipuApplication.getInstance().nightMode;
        if (nightMode2) {
            boolean applied = HipuApplication.applyStatusBarStyle(this, false);
            if (applied) {
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(2131427383));
            }
        } else {
            boolean applied = HipuApplication.applyStatusBarStyle(this, true);
            if (applied) {
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(2131427365));
            }
        }

        if (nightMode2) {
            setContentView(2130903160);
        } else {
            setContentView(2130903159);
        }

        ((SwipableVerticalLinearLayout)findViewById(R.id.page_frame)).setOnSwipingListener(this);

        Intent intent = getIntent();
        docId = intent.getStringExtra("docId");
        comment = (Comment) intent.getSerializableExtra("comment");
        commentId = intent.getStringExtra("commentId");
        news = (NewsItem) intent.getSerializableExtra("newsData");
        // No NewsItem means the page was opened by id. The document is fetched only when a docId
        // is present, so a missing docId leaves news null and the composer disabled.
        if (news == null) {
            fromMessageCenter = true;
            if (!TextUtils.isEmpty(docId)) {
                loadComment(docId);
            }
        } else {
            docId = news.docId;
        }

        // A comment passed in the intent overrides any commentId extra.
        if (comment != null) {
            commentId = comment.id;
        }

        commentList = (RecyclerView) findViewById(R.id.commentList);
        replyEntry = (TextView) findViewById(R.id.comment_reply_hint);
        replyEntry.setOnClickListener(new ReplyButtonListener(this, this));
        loadingView = findViewById(R.id.commentListContainerLoading);
        backgroundView = findViewById(R.id.comment_background);
        bottomBar = findViewById(R.id.comment_bottom);
        emptyView = findViewById(R.id.comment_content_empty);
        errorText = (TextView) findViewById(R.id.empty_inbox);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        commentList.setLayoutManager(layoutManager);
        // The adapter receives news and ids before any request returns. news may still be null
        // here on the message-center path.
        commentAdapter = new CommentAdapter(this, news, docId, commentId);
        commentAdapter.listener = new DetailAdapterListener(this);
        commentList.setAdapter(commentAdapter);

        // Returns at once when no comment was passed. Row 0 is then filled by onDetailLoaded.
        updateComment(comment);

        // The list stays hidden behind the loading view until onDetailLoaded runs.
        commentList.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        if (fromMessageCenter) {
            backgroundView.setVisibility(View.VISIBLE);
        } else {
            backgroundView.setVisibility(View.GONE);
        }

        StatEvents.reportKeyValueEvent(this, "PageCommentDetailActivity",
                "fromMsgCenter", String.valueOf(this.fromMessageCenter));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In day mode the bottom bar is hidden again on return. openAddComment and onShareClicked
        // make it visible.
        if (!nightMode2) {
            if (bottomBar != null) {
                bottomBar.setVisibility(View.GONE);
            }
        }
        if (commentAdapter != null) {
            commentAdapter.resume();
        }
    }

    /**
     * Opens the source document by docId, which onCreate filled from the intent or from the
     * NewsItem.
     */
    public void onSourceNews(View v) {
        Intent intent = new Intent(this, NewsActivity.class);
        intent.putExtra("docid", docId);
        startActivity(intent);
        StatEvents.reportEvent(this, "viewSrcNews");
    }
}
