/*
 * Adapts a RecyclerView to the ChildViewCallback interface by forwarding child queries and add,
 * remove, attach and detach calls to it. Each add or remove is paired with a call to one of
 * RecyclerView's a or b methods. Detach marks the child's card with flag 256, and attach checks
 * isTmpDetached and clears the temporary-detach flag, so calls must alternate for each child.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class RecyclerChildCallback implements ChildViewCallback {
    final RecyclerView recyclerView;

    public RecyclerChildCallback(RecyclerView recyclerView2) {
        this.recyclerView = recyclerView2;
    }

    @Override
    public int getChildCount() {
        return this.recyclerView.getChildCount();
    }

    @Override
    public int indexOfChild(View view) {
        return this.recyclerView.indexOfChild(view);
    }

    @Override
    public void removeViewAt(int index) {
        // RecyclerView.b runs before the removal, while the child is still at index. A missing
        // child skips that call, but removeViewAt still runs.
        View view = getChildAt(index);
        if (view != null) {
            RecyclerView.b(recyclerView, view);
        }
        this.recyclerView.removeViewAt(index);
    }

    @Override
    public void addView(View view, int index) {
        // Here the order is reversed: the view is added first and only then passed to
        // RecyclerView.a.
        this.recyclerView.addView(view, index);
        RecyclerView.a(recyclerView, view);
    }

    @Override
    public void attachViewToParent(View child, int index, ViewGroup.LayoutParams layoutParams) {
        BaseCard viewHolder = RecyclerView.b(child);
        if (viewHolder != null) {
            // Attaching a card that is neither temporarily detached nor ignored throws. Views
            // without a card skip the check.
            if (!viewHolder.isTmpDetached() && !viewHolder.shouldIgnore()) {
                throw new IllegalArgumentException(
                        "Called attach on a child which is not detached: "
                                + viewHolder);
            }
            viewHolder.clearTmpDetachFlag();
        }
        RecyclerView.a(recyclerView, child, index, layoutParams);
    }

    @Override
    public View getChildAt(int index) {
        return this.recyclerView.getChildAt(index);
    }

    @Override
    public BaseCard getChildViewHolder(View view) {
        return RecyclerView.b(view);
    }

    @Override
    public void removeAllViews() {
        final int count = getChildCount();
        // The count is read once, and the hook runs for each child before removeAllViews clears
        // them in one step.
        for (int i = 0; i < count; i++) {
            RecyclerView.b(recyclerView, getChildAt(i));
        }
        recyclerView.removeAllViews();
    }

    @Override
    public void detachViewFromParent(int offset) {
        View view = getChildAt(offset);
        if (view != null) {
            BaseCard viewHolder = RecyclerView.b(view);
            if (viewHolder != null) {
                // Detaching a card that is already temporarily detached, and not ignored, throws;
                // every detach must be matched by an attach before the next one.
                if (viewHolder.isTmpDetached() && !viewHolder.shouldIgnore()) {
                    throw new IllegalArgumentException("called detach on an already detached child "
                            + viewHolder);
                }
                // The card gets flag 256 before the view itself is detached.
                viewHolder.addFlags(256);
            }
        }
        RecyclerView.a(recyclerView, offset);
    }
}
