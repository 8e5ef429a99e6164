/*
 * Builds a flat list of rows for a RecyclerView from a top card, the hot comments and the latest
 * comments, and fetches comments in pages of 20 through CommentsRequest, with this adapter as the
 * task listener. setData resets all paging state, rebuilds the rows and asks for the first page;
 * each onFinish merges the page, moves the lastCommentId cursor and rebuilds again. Every change
 * to the lists goes through rebuild() and then notifyDataSetChanged, because getItemCount,
 * getItemViewType and onBindViewHolder read only the rebuilt items list. When load-more is on,
 * binding the footer row is what requests the next page, so paging follows scrolling rather than
 * an explicit call.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.comment.HipuBasedCommentActivity;
import com.wellatro.lrst.ui.content.NewsActivity;
import com.wellatro.lrst.ui.widgets.CommentRecyclerView;

import java.util.ArrayList;

/**
 * Adapter of a comment page (CommentRecyclerView): the article's web view card (news) or the
 * joke on top, then the hot and the latest comments, loaded page by page from
 * "contents/comments", and a footer that loads the next page when it shows.
 */
public class CardViewHolder extends RecyclerView.Adapter<BaseCard> implements TaskListener {
    /**
     * Comments asked for per request; a page shorter than this is taken as the last one.
     */
    private static final int PAGE_SIZE = 20;

    final HipuBasedCommentActivity activity;
    final CommentRecyclerView recyclerView;
    /**
     * Set by the constructor and replaced by each setData call.
     */
    private CommentType type;
    private NewsItem news;
    private String impId;

    /**
     * Kept across rebuilds, so every rebuild reuses the same row object and, for news, the same
     * CardData instance.
     */
    private ViewHolderItem topItem;
    private final ArrayList<Comment> hotComments = new ArrayList<Comment>();
    private final ArrayList<Comment> comments = new ArrayList<Comment>();
    /**
     * Derived rows only: rebuild() is the one method that fills it, from topItem and the two
     * comment lists.
     */
    private final ArrayList<ViewHolderItem> items = new ArrayList<ViewHolderItem>();

    /**
     * The holder most recently bound at the WEB_VIEW row; null until that row has been bound once.
     */
    private NewsWebCard webViewCard;
    private ProgressBar progressBar;

    /**
     * Off by default, so no footer row and no scroll-driven paging until it is turned on.
     */
    private boolean loadMoreEnabled = false;
    /**
     * True from the moment a request is sent until onFinish or onCancel, which keeps a re-bound
     * footer from sending a second request.
     */
    private boolean loading = false;
    /**
     * Turns false after an empty page or one shorter than PAGE_SIZE; setData turns it back on.
     */
    private boolean hasMore = true;
    /**
     * Makes the footer show the retry text instead of requesting again.
     */
    private boolean loadFailed = false;
    private boolean released = false;
    private boolean needsRebind = true;
    /**
     * Id of the last latest comment received, sent as the paging cursor; null means the first
     * page, the only one whose hot comments are taken.
     */
    private String lastCommentId;
    private final CommentLikeClickListener likeListener;

    public CardViewHolder(HipuBasedCommentActivity activity, CommentRecyclerView recyclerView,
            CommentType type) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.type = type;
        this.likeListener = new CommentLikeClickListener(activity, this);
    }

    /**
     * Starts over with the news: the card on top (a WEB_VIEW item whose CardData the page binds
     * next, or the joke), then the first page of comments.
     */
    public void setData(NewsItem news, String impId, CommentType type) {
        this.news = news;
        this.impId = impId;
        this.type = type;
        // Everything of the previous article is dropped here, so no old comment or cursor leaks
        // into the new list.
        hotComments.clear();
        comments.clear();
        lastCommentId = null;
        hasMore = true;
        loadFailed = false;
        // Only a news item gets the web view card; any other type shows its text as a joke row.
        if (type == CommentType.News) {
            topItem = new ViewHolderItem(ViewType.WEB_VIEW, new CardData());
        } else {
            topItem = new ViewHolderItem(ViewType.JOKE, news);
        }
        // The rows are drawn before the request is sent, so the top card appears at once.
        rebuild();
        notifyDataSetChanged();
        loadComments();
    }

    /**
     * The footer row exists only while this is on; toggling it rebuilds the rows right away.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        rebuild();
        notifyDataSetChanged();
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
        if (webViewCard != null) {
            webViewCard.setProgressBar(progressBar);
        }
    }

    /** Once released (the page is left), the article card no longer loads and no page follows. */
    public void setReleased(boolean released) {
        this.released = released;
    }

    /** Whether a card bound to another article is replaced by a fresh web view first. */
    public boolean needsRebind() {
        return needsRebind;
    }

    public void setNeedsRebind(boolean needsRebind) {
        this.needsRebind = needsRebind;
    }

    public NewsWebCard findWebViewCard() {
        return webViewCard;
    }

    /**
     * Returns -1 when no WEB_VIEW row exists, as for a joke.
     */
    public int getWebViewPosition() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).type == ViewType.WEB_VIEW) {
                return i;
            }
        }
        return -1;
    }

    public ViewHolderItem getItem(int position) {
        return items.get(position);
    }

    /** The row of the comment (by id), or -1 when it is not in the list. */
    public int getCommentPosition(Comment comment) {
        if (comment == null) {
            return -1;
        }
        // Matches the same object or an equal non-null id; for rows [web view, header, comment]
        // with that comment it returns 2.
        for (int i = 0; i < items.size(); i++) {
            ViewHolderItem item = items.get(i);
            if (item.type == ViewType.COMMENT) {
                Comment c = (Comment) item.data;
                if (c == comment || (c.id != null && c.id.equals(comment.id))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** A comment the user has just sent goes first among the latest comments. */
    public void addComment(Comment comment) {
        if (comment == null) {
            return;
        }
        // Index 0 of the latest comments, so after rebuild it sits right under the latest-comments
        // header.
        comments.add(0, comment);
        rebuild();
        notifyDataSetChanged();
    }

    public void refresh() {
        rebuild();
        notifyDataSetChanged();
    }

    private void loadComments() {
        // Sends nothing once released, during a running request, after the last page, or without a
        // news item and docId.
        if (released || loading || !hasMore || news == null || TextUtils.isEmpty(news.docId)) {
            return;
        }
        // Set before execute so a footer bound again while the request runs does not start
        // another.
        loading = true;
        loadFailed = false;
        CommentsRequest request = new CommentsRequest(this);
        request.setRequestParams(news.docId, lastCommentId, PAGE_SIZE);
        // The request is registered with the activity before it runs; onFinish removes it again.
        activity.addListener(request);
        request.execute();
    }

    /**
     * Rows go in a fixed order: top card, hot header and hot comments, latest header and latest
     * comments, then the footer. The empty note appears only when neither list has anything and
     * paging has ended. For example, 2 hot comments, no latest comments and hasMore false give
     * top, hot header, 2 comments, and no empty note or footer.
     */
    private void rebuild() {
        items.clear();
        if (topItem != null) {
            items.add(topItem);
        }
        if (!hotComments.isEmpty()) {
            items.add(new ViewHolderItem(ViewType.COMMENT_HEADER, activity.getString(R.string.article_hot_comments)));
            for (Comment c : hotComments) {
                items.add(new ViewHolderItem(ViewType.COMMENT, c));
            }
        }
        if (!comments.isEmpty()) {
            items.add(new ViewHolderItem(ViewType.COMMENT_HEADER, activity.getString(R.string.article_latest_comments)));
            for (Comment c : comments) {
                items.add(new ViewHolderItem(ViewType.COMMENT, c));
            }
        } else if (!loading && !hasMore && hotComments.isEmpty()) {
            items.add(new ViewHolderItem(ViewType.EMPTY, null));
        }
        // The footer also stays after a failure, since hasMore is still true, and then shows the
        // retry text.
        if (loadMoreEnabled && (hasMore || loading)) {
            items.add(new ViewHolderItem(ViewType.LOAD_MORE, null));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The ViewType ordinal serves as view type; onCreateViewHolder turns it back with
        // values().
        return items.get(position).type.ordinal();
    }

    @Override
    public BaseCard onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ViewType kind = ViewType.values()[viewType];
        switch (kind) {
        case WEB_VIEW:
            return new NewsWebCard(inflater.inflate(R.layout.article_web_card, parent, false));
        case JOKE:
            return new TextCard(inflater.inflate(R.layout.article_joke_card, parent, false));
        case COMMENT:
            return new CommentCard(inflater.inflate(R.layout.article_comment_item, parent, false));
        case COMMENT_HEADER:
            return new TextCard(inflater.inflate(R.layout.article_comment_header, parent, false));
        // EMPTY and LOAD_MORE share the footer layout and differ only in the text and click bound
        // later.
        default:
            return new TextCard(inflater.inflate(R.layout.article_comment_footer, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(BaseCard holder, int position) {
        ViewHolderItem item = items.get(position);
        switch (item.type) {
        case WEB_VIEW:
            // Kept so findWebViewCard and setProgressBar can reach the card after binding.
            webViewCard = (NewsWebCard) holder;
            webViewCard.setProgressBar(progressBar);
            // After release the holder is left with whatever it showed before and is not bound
            // again.
            if (!released) {
                // The cast requires the host activity to be a NewsActivity whenever a news card is
                // shown.
                webViewCard.bind(recyclerView, this, (CardData) item.data, (NewsActivity) activity);
            }
            break;
        case JOKE:
            ((TextCard) holder).bindJoke((NewsItem) item.data);
            break;
        case COMMENT:
            ((CommentCard) holder).bind((Comment) item.data);
            break;
        case COMMENT_HEADER:
            ((TextCard) holder).bindText((String) item.data, null);
            break;
        case EMPTY:
            ((TextCard) holder).bindText(activity.getString(R.string.article_no_comments),
                    new WriteClickListener(this, null));
            break;
        case LOAD_MORE:
            if (loadFailed) {
                ((TextCard) holder).bindText(activity.getString(R.string.article_comments_failed),
                        new RetryClickListener(this));
            } else {
                ((TextCard) holder).bindText(activity.getString(R.string.article_comments_loading), null);
                // Showing the loading footer is what asks for the next page; loadComments' guards
                // stop repeats.
                loadComments();
            }
            break;
        }
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onFinish(Task task) {
        // Done for every finished task, and loading is cleared before the type check.
        activity.removeListener(task);
        loading = false;
        if (!(task instanceof CommentsRequest)) {
            return;
        }
        CommentsRequest request = (CommentsRequest) task;
        // Both the request result and the API result must report success; otherwise the footer
        // turns into retry and hasMore stays as it was.
        if (request.getResult() != null && request.getResult().isSuccess()
                && request.getApiResult() != null && request.getApiResult().isSuccess()) {
            // Hot comments come only with the first page, when no cursor is set yet.
            if (lastCommentId == null && request.getHotComments() != null) {
                hotComments.clear();
                hotComments.addAll(request.getHotComments());
            }
            ArrayList<Comment> page = request.getComments();
            // A full page of 20 moves the cursor and keeps paging; a page of 7 moves it and ends
            // paging; an empty or missing page just ends paging.
            if (page == null || page.isEmpty()) {
                hasMore = false;
            } else {
                comments.addAll(page);
                lastCommentId = page.get(page.size() - 1).id;
                if (page.size() < PAGE_SIZE) {
                    hasMore = false;
                }
            }
        } else {
            loadFailed = true;
        }
        rebuild();
        notifyDataSetChanged();
    }

    @Override
    public void onCancel() {
        // Only clears loading, so a later footer bind or retry can send a request again.
        loading = false;
    }

    /**
     * loadFailed is cleared and the rows redrawn first, so the footer shows the loading text
     * before the request goes out.
     */
    void retry() {
        loadFailed = false;
        rebuild();
        notifyDataSetChanged();
        loadComments();
    }

    /**
     * Without a comment this opens a new comment; with one it opens a reply whose hint names that
     * comment's author.
     */
    void reply(View v, Comment comment) {
        if (comment == null) {
            activity.onWriteComment(v);
        } else {
            activity.onWriteComment(v, comment,
                    activity.getString(R.string.article_reply_hint, displayName(comment)));
        }
    }

    static String displayName(Comment comment) {
        // Gives an empty string for a null or empty nickname, so callers never append "null".
        return TextUtils.isEmpty(comment.nickname) ? "" : comment.nickname;
    }

    /** A header, footer, empty note or joke: one text. */
    static class TextCard extends BaseCard {
        /**
         * All layouts using this card need a view with the article_text id.
         */
        final TextView textView;

        TextCard(View v) {
            super(v);
            textView = (TextView) v.findViewById(R.id.article_text);
        }

        void bindText(String text, View.OnClickListener listener) {
            textView.setText(text);
            itemView.setOnClickListener(listener);
            // A recycled row loses both its listener and its clickability when bound without one,
            // so a former retry footer no longer reacts to taps.
            itemView.setClickable(listener != null);
        }

        void bindJoke(NewsItem joke) {
            String text = null;
            if (joke != null) {
                // Falls back from content to summary to title; a null joke leaves the text empty.
                text = !TextUtils.isEmpty(joke.content) ? joke.content
                        : (TextUtils.isEmpty(joke.summary) ? joke.title : joke.summary);
            }
            textView.setText(text);
        }
    }

    /** A comment with its likes and the first replies under it; a tap answers it. */
    class CommentCard extends BaseCard implements View.OnClickListener {
        final TextView nameView;
        final TextView contentView;
        final TextView repliesView;
        final TextView likeView;
        Comment comment;

        CommentCard(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.article_comment_name);
            contentView = (TextView) v.findViewById(R.id.article_comment_content);
            repliesView = (TextView) v.findViewById(R.id.article_comment_replies);
            likeView = (TextView) v.findViewById(R.id.article_comment_like);
            v.setOnClickListener(this);
        }

        void bind(Comment comment) {
            this.comment = comment;
            nameView.setText(comment.anonymous
                    ? activity.getString(R.string.article_anonymous) : displayName(comment));
            contentView.setText(comment.content);
            // One like listener serves every comment row; it is bound to this row's view and
            // comment each time.
            likeListener.bind(likeView, comment);
            if (comment.replies == null || comment.replies.isEmpty()) {
                repliesView.setVisibility(View.GONE);
            } else {
                StringBuilder b = new StringBuilder();
                // At most three replies are listed; with 5 replies, 3 lines appear plus a line for
                // the other 2.
                int shown = Math.min(3, comment.replies.size());
                for (int i = 0; i < shown; i++) {
                    Comment r = comment.replies.get(i);
                    if (i > 0) {
                        b.append('\n');
                    }
                    b.append(displayName(r)).append(": ").append(r.content);
                }
                if (comment.replies.size() > shown) {
                    b.append('\n').append(activity.getString(R.string.article_more_replies,
                            comment.replies.size() - shown));
                }
                repliesView.setText(b.toString());
                repliesView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            reply(v, comment);
        }
    }

    /**
     * Sends a tap to reply with a fixed comment; null starts a plain new comment.
     */
    static class WriteClickListener implements View.OnClickListener {
        final CardViewHolder owner;
        final Comment comment;

        WriteClickListener(CardViewHolder owner, Comment comment) {
            this.owner = owner;
            this.comment = comment;
        }

        @Override
        public void onClick(View v) {
            owner.reply(v, comment);
        }
    }

    /**
     * The footer's tap after a failed page; it calls retry.
     */
    static class RetryClickListener implements View.OnClickListener {
        final CardViewHolder owner;

        RetryClickListener(CardViewHolder owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            owner.retry();
        }
    }
}
