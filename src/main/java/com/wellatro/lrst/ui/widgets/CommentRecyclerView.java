/*
 * A RecyclerView for a comment list, driven by a CardViewHolder adapter. setup must run before
 * setNewsData, since the adapter is built with the stored activity and the margin depends on the
 * comment type. Its own CommentScrollListener stays installed; a caller's listener is only stored
 * for the static accessor. scrollToComment brings a comment (or the one it replies to) near the
 * top and schedules a follow-up task.
 */
package com.wellatro.lrst.ui.widgets;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.comment.HipuBasedCommentActivity;

import unnamed.CardViewHolder;
import unnamed.CommentType;
import unnamed.CommentScrollListener;
import unnamed.NewsItem;
import unnamed.Comment;
import unnamed.ScrollToCommentTask;

public class CommentRecyclerView extends RecyclerView {
    public static final String TAG = CommentRecyclerView.class.getSimpleName();
    public CardViewHolder adapter;
    public boolean isLoading;
    /**
     * Not read here.
     */
    public static int defaultDelay = 2000;
    /**
     * Margin from R.dimen.margin, or zero for Joke lists, set in setup.
     */
    protected int horizontalMargin;
    private OnScrollListener userScrollListener;
    private NewsItem newsData;
    private OnScrollListener internalScrollListener;
    private HipuBasedCommentActivity activity;

    public CommentRecyclerView(Context context) {
        super(context);
        this.isLoading = false;
        this.internalScrollListener = new CommentScrollListener(this);
    }

    public CommentRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.isLoading = false;
        this.internalScrollListener = new CommentScrollListener(this);
    }

    public CommentRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.isLoading = false;
        this.internalScrollListener = new CommentScrollListener(this);
    }


    /**
     * A static accessor, so the user listener can be read from outside without a getter on the
     * instance.
     */
    public static OnScrollListener getUserScrollListener(CommentRecyclerView view) {
        return view.userScrollListener;
    }

    /**
     * Joke lists ask for the address bar to be hidden, every other type asks for it to be shown.
     */
    private void sendAddressBarBroadcast(CommentType type) {
        Intent addBar = new Intent("intent_addressbar");
        if(type == CommentType.Joke){
            addBar.putExtra("hideAddressBar", true);
        }else {
            addBar.putExtra("hideAddressBar", false);
        }
        // sendBroadcastSync delivers to the registered receivers before returning.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcastSync(addBar);
    }

    public void scrollToComment(Comment returnData) {
        // A reply is mapped to the comment it answers, so the list scrolls to the parent.
        Comment reply_comment = returnData;
        if (returnData.replyTo != null) {
            reply_comment = returnData.replyTo;
        }
        int commentPosition = adapter.getCommentPosition(reply_comment);
        if (commentPosition != -1) {
            LayoutManager layout = getLayoutManager();
            if (layout instanceof LinearLayoutManager) {
                int scrollTo = 0;
                // The list lands one item above the target so it isn't flush with the top;
                // positions 0 and 1 both go to 0, position 5 goes to 4.
                if (commentPosition > 1) {
                    scrollTo = commentPosition - 1;
                }
                ((LinearLayoutManager) layout).scrollToPositionWithOffset(scrollTo, 0);
                // After 1.5 seconds a ScrollToCommentTask runs with the real position, not the
                // one-above value.
                postDelayed(new ScrollToCommentTask(this, commentPosition), 1500);
            }
        }
    }

    public void setToComment() {

    }

    public void setup(HipuBasedCommentActivity activity, CommentType type) {
        this.activity = activity;
        // Joke lists use no horizontal margin.
        if (type != CommentType.Joke) {
            horizontalMargin = (int) getResources().getDimension(R.dimen.margin);
        } else {
            horizontalMargin = 0;
        }
    }

    /**
     * A new adapter is created and attached on each call, replacing any earlier one.
     */
    public void setNewsData(NewsItem newsData, String impid, CommentType type) {
        sendAddressBarBroadcast(type);
        this.newsData = newsData;
        this.adapter = new CardViewHolder(activity, this, type);
        setAdapter(adapter);
        adapter.setData(this.newsData, impid, type);
        adapter.setLoadMoreEnabled(true);
    }


    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The internal listener is always installed, whatever is passed, and the caller's one is
        // only stored.
        super.setOnScrollListener(internalScrollListener);
        // A null argument keeps the previously stored listener instead of clearing it.
        if (l != null) {
            userScrollListener = l;
        }
    }
}
