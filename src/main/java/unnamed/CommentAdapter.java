/*
 * Backs the comment detail RecyclerView with rows of three kinds: the header at position 0,
 * replies at 1 to replies.size(), and the footer last. loadReplies sends a CommentRepliesRequest
 * and hands the finished task on to listener. The adapter never reads the replies itself;
 * addReplies, setLastReplyId and the state setters are left for callers, and none of them notify
 * the view. The loading flag keeps one request out at a time. expanded keeps unfolded comments by
 * id across rebinds.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.comment.HipuBasedCommentActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The comment detail list: the comment with its source news at position 0, then its replies, then
 * a footer that shows loading or the end. Replies are fetched in pages of REPLY_PAGE from
 * contents/comment-replies, each after the last reply shown; every reply goes to listener.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.Holder> {
    /**
     * Values shared by footerState and loadMoreState.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_END = 2;
    static final int REPLY_PAGE = 100;
    /** Lines a long comment shows until it is unfolded. */
    static final int FOLDED_LINES = 6;

    /**
     * View types. With 3 replies, for example, position 0 is the header, positions 1 to 3 are
     * replies and position 4 is the footer.
     */
    static final int TYPE_HEADER = 0;
    static final int TYPE_REPLY = 1;
    static final int TYPE_FOOTER = 2;

    /**
     * Gets each finished replies request after the adapter has cleared its own loading state; may
     * be null.
     */
    public TaskListener listener;
    /** The footer's progress view and the footer itself, once bound. */
    public View loadingView;
    public View footerView;

    final HipuBasedCommentActivity activity;
    private NewsItem news;
    private final String docId;
    /**
     * Used to ask for replies while comment is still null.
     */
    private final String commentId;
    private Comment comment;
    private final List<Comment> replies = new ArrayList<Comment>();
    /**
     * Ids of unfolded comments. Because they are kept by id, a replaced Comment object with the
     * same id stays unfolded.
     */
    private final HashSet<String> expanded = new HashSet<String>();
    private String lastReplyId;
    /**
     * footerState only drives the footer's look; loadMoreState alone decides whether more pages
     * may be asked for.
     */
    private int footerState = STATE_IDLE;
    private int loadMoreState = STATE_IDLE;
    private boolean loading = false;
    /**
     * Set when the first request is sent, so resume asks only once even if that request fails.
     */
    private boolean loadedOnce = false;
    private final View.OnClickListener replyClickListener;
    private final CommentLikeClickListener likeListener;

    public CommentAdapter(HipuBasedCommentActivity activity, NewsItem news, String docId, String commentId) {
        this.activity = activity;
        this.news = news;
        this.docId = docId;
        this.commentId = commentId;
        this.replyClickListener = new ReplyClickListener(activity);
        this.likeListener = new CommentLikeClickListener(activity, this);
    }

    public boolean containsComment(Comment c) {
        // Replies are compared by identity, since Comment does not override equals: a separately
        // parsed copy with the same id is not found.
        return c != null && (c == comment || replies.contains(c));
    }

    public boolean isExpanded(Comment c) {
        return c != null && expanded.contains(c.id);
    }

    /** Position 0 holds the header comment; other positions are replies. */
    public void setComment(int position, Comment c) {
        if (position == 0) {
            comment = c;
        } else if (position - 1 < replies.size()) {
            replies.set(position - 1, c);
        }
    }

    /** Rebinds the row as it is, keeping an unfolded comment unfolded. */
    public void refreshItem(int position) {
        // expanded is left alone, so an unfolded row stays unfolded.
        notifyItemChanged(position);
    }

    /** Rebinds the row folded. */
    public void resetItem(int position) {
        // Uses the same position mapping as setComment; the footer's position gives null and only
        // rebinds.
        Comment c = position == 0 ? comment : (position - 1 < replies.size() ? replies.get(position - 1) : null);
        if (c != null) {
            expanded.remove(c.id);
        }
        notifyItemChanged(position);
    }

    public void setNews(NewsItem news) {
        this.news = news;
    }

    /** Replies already listed (same id) are skipped. */
    public void addReplies(List<Comment> list) {
        // Replies are matched by id, so a page that overlaps the replies already listed adds no
        // duplicates; arrival order is kept.
        for (Comment reply : list) {
            if (!hasReply(reply.id)) {
                replies.add(reply);
            }
        }
    }

    public void addReply(Comment reply) {
        if (reply != null && !hasReply(reply.id)) {
            replies.add(reply);
        }
    }

    private boolean hasReply(String id) {
        for (Comment r : replies) {
            // TextUtils.equals treats two null ids as equal, so a second reply without an id is
            // skipped.
            if (TextUtils.equals(r.id, id)) {
                return true;
            }
        }
        return false;
    }

    public void setFooterState(int state) {
        footerState = state;
    }

    /** STATE_END stops any further page from being asked for. */
    public void setLoadMoreState(int state) {
        loadMoreState = state;
    }

    public void setLastReplyId(String id) {
        lastReplyId = id;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /** The first page of replies is asked for when the page first shows. */
    public void resume() {
        if (!loadedOnce) {
            loadReplies();
        }
    }

    /** Asks for the next page of replies, unless one is on its way or the end was reached. */
    public void loadReplies() {
        // The header comment's id is used once it is set. An empty id sends nothing.
        String id = comment != null ? comment.id : commentId;
        if (loading || loadMoreState == STATE_END || TextUtils.isEmpty(id)) {
            return;
        }
        // Set before the request goes out, so a call made meanwhile returns at the check above.
        loading = true;
        loadedOnce = true;
        // The footer only shows loading on its next bind; the footer's click calls refresh for
        // this.
        footerState = STATE_LOADING;
        CommentRepliesRequest request = new CommentRepliesRequest(new TaskListener() {
            @Override
            public void onStart(Task task) {
            }

            @Override
            public void onFinish(Task task) {
                loading = false;
                // Only a loading footer goes back to idle; a state set meanwhile, such as
                // STATE_END, is kept.
                if (footerState == STATE_LOADING) {
                    footerState = STATE_IDLE;
                }
                // Called after loading was cleared, so the listener may ask for the next page
                // straight away.
                if (listener != null) {
                    listener.onFinish(task);
                }
            }

            @Override
            public void onCancel() {
                // A cancel frees the adapter for another request. It leaves the footer state as it
                // was and does not tell listener.
                loading = false;
            }
        });
        request.setRequestParams(id, REPLY_PAGE, lastReplyId);
        activity.addListener(request);
        request.execute();
    }

    @Override
    public int getItemCount() {
        // The header and footer are always present, so an empty reply list still gives 2 rows.
        return 1 + replies.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return position <= replies.size() ? TYPE_REPLY : TYPE_FOOTER;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int layout = viewType == TYPE_HEADER ? R.layout.comment_detail_header
                : viewType == TYPE_REPLY ? R.layout.comment_reply_item : R.layout.comment_list_footer;
        return new Holder(inflater.inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            bindHeader(holder);
        } else if (type == TYPE_REPLY) {
            Comment reply = replies.get(position - 1);
            // The reply's text is built against the header comment, which may still be null.
            holder.content.setText(ReplyTextFormatter.buildReplyText(reply, comment));
            // The tag lets the one shared click listener know which reply was tapped.
            holder.itemView.setTag(reply);
            holder.itemView.setOnClickListener(replyClickListener);
            // A reply the user has just sent is drawn selected.
            holder.itemView.setSelected(reply.isNew);
            likeListener.bind(holder.like, reply);
        } else {
            // These point at the footer bound last.
            footerView = holder.itemView;
            loadingView = holder.progress;
            holder.progress.setVisibility(footerState == STATE_LOADING ? View.VISIBLE : View.GONE);
            holder.content.setText(footerState == STATE_LOADING ? R.string.comment_loading
                    : footerState == STATE_END ? R.string.comment_no_more : R.string.comment_load_more);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At the end the tap does nothing. Otherwise loadReplies may still return
                    // early while a page is loading, and refresh redraws the footer.
                    if (footerState != STATE_END) {
                        loadReplies();
                        refresh();
                    }
                }
            });
        }
    }

    private void bindHeader(Holder holder) {
        if (comment != null) {
            holder.name.setText(comment.anonymous ? activity.getString(R.string.anonymous) : comment.nickname);
            holder.content.setText(comment.content);
            holder.like.setVisibility(View.VISIBLE);
            likeListener.bind(holder.like, comment);
            // A comment is cut to FOLDED_LINES until it is unfolded.
            holder.content.setMaxLines(isExpanded(comment) ? Integer.MAX_VALUE : FOLDED_LINES);
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (comment == null) {
                        return;
                    }
                    // Set.remove returns false when the id is absent, so this single step toggles
                    // folding.
                    if (!expanded.remove(comment.id)) {
                        expanded.add(comment.id);
                    }
                    // Only the header row is rebound.
                    notifyItemChanged(0);
                }
            });
        } else {
            // The header stays blank, with no like button, until the comment is set.
            holder.name.setText("");
            holder.content.setText("");
            holder.like.setVisibility(View.GONE);
        }
        // The news title is shown only when there is news with a non-empty title.
        if (news != null && !TextUtils.isEmpty(news.title)) {
            holder.newsTitle.setVisibility(View.VISIBLE);
            holder.newsTitle.setText(news.title);
        } else {
            holder.newsTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every id in every row type. findViewById gives null for an id a layout lacks, so
     * each binding touches only the fields its own layout has.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView content;
        final TextView newsTitle;
        final View progress;
        final TextView like;

        Holder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.comment_name);
            content = (TextView) view.findViewById(R.id.comment_text);
            newsTitle = (TextView) view.findViewById(R.id.comment_news_title);
            progress = view.findViewById(R.id.comment_footer_progress);
            like = (TextView) view.findViewById(R.id.comment_like);
        }
    }
}
