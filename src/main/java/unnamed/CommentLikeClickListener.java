package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.comment.HipuBasedCommentActivity;

/**
 * The like control of a comment row (its tag is the Comment): it shows the comment's like count,
 * and a tap likes the comment through the page, the adapter's rows showing the new count.
 */
public class CommentLikeClickListener implements View.OnClickListener {
    final HipuBasedCommentActivity activity;
    final RecyclerView.Adapter<?> adapter;

    public CommentLikeClickListener(HipuBasedCommentActivity activity, RecyclerView.Adapter<?> adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    /**
     * The tag set here is what onClick reads back, so a recycled row rebound to another comment
     * likes the new one. The like count fills the string's format argument.
     */
    public void bind(TextView view, Comment comment) {
        view.setText(activity.getString(comment.liked ? R.string.comment_liked : R.string.comment_like, comment.like));
        view.setTag(comment);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Likes the comment last bound to this view. The adapter is passed on so its rows can show
        // the new count.
        activity.likeComment((Comment) v.getTag(), adapter);
    }
}
