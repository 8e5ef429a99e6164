package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.wellatro.lrst.ui.widgets.CommentRecyclerView;

/**
 * Runs once the list has scrolled to a comment: the comment's row blinks twice so the reader finds
 * it. Nothing happens when the row is not on screen.
 */
public class ScrollToCommentTask implements Runnable {
    final CommentRecyclerView view;
    final int position;

    public ScrollToCommentTask(CommentRecyclerView view, int position) {
        this.view = view;
        this.position = position;
    }

    @Override
    public void run() {
        // Returns null when the row is not laid out, for example when it is scrolled off screen.
        RecyclerView.ViewHolder holder = view.findViewHolderForAdapterPosition(position);
        if (holder == null || holder.itemView == null) {
            return;
        }
        // REVERSE with repeatCount 3 gives four 300 ms runs: fade, back, fade, back. That makes
        // two blinks in 1200 ms, ending at full opacity.
        AlphaAnimation blink = new AlphaAnimation(1.0f, 0.3f);
        blink.setDuration(300);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(3);
        holder.itemView.startAnimation(blink);
    }
}
