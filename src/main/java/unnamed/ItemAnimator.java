package unnamed;

import java.util.ArrayList;

/**
 * Base for card animators. Subclasses run the animations and must call the matching dispatch
 * method at each start and finish so hooks and the listener fire.
 */
public abstract class ItemAnimator {

    public void onAddStarting(BaseCard item) {

    }

    public long getAddDuration() {
        return mAddDuration;
    }

    public void onAddFinishedAnimated(BaseCard item, boolean animated) {

    }

    public void onRemoveStarting(BaseCard item) {

    }

    public long getRemoveDuration() {
        return mRemoveDuration;
    }

    public void onRemoveFinishedAnimated(BaseCard item, boolean animated) {

    }

    public long getMoveDuration() {
        return mMoveDuration;
    }

    public void onMoveFinished(BaseCard item) {

    }

    public long getChangeDuration() {
        return mChangeDuration;
    }

    public void onChangeStarting(BaseCard item) {

    }

    public void onChangeFinished(BaseCard item) {
    }

    public void onAnimationEnded(BaseCard item) {

    }

    abstract public boolean animateRemove(final BaseCard item);

    abstract public boolean animateAdd(final BaseCard item);

    abstract public boolean animateMove(final BaseCard item, int fromX, int fromY, int toX,
            int toY);

    abstract public boolean animateChange(BaseCard oldItem, BaseCard newItem,
            int fromLeft, int fromTop, int toLeft, int toTop);

    abstract public void runPendingAnimations();

    abstract public void endAnimation(BaseCard item);

    abstract public void cancelAll();

    abstract public boolean hasRunningAnimations();

    /**
     * Method to be called by subclasses when a remove animation is done.
     */
    public final void dispatchRemoveFinished(BaseCard item, boolean animated) {
        onRemoveFinishedAnimated(item, animated);
        if (mListener != null) {
            mListener.onRemoveFinished(item);
        }

    }

    /**
     * Method to be called by subclasses when a move animation is done.
     */
    public final void dispatchMoveFinished(BaseCard item) {
        onMoveFinished(item);
    }

    /**
     * Method to be called by subclasses when an add animation is done.
     */
    public final void dispatchAddFinished(BaseCard item, boolean animated) {
        onAddFinishedAnimated(item, animated);
    }

    /**
     * Method to be called by subclasses when a change animation is done.
     */
    public final void dispatchChangeFinished(BaseCard item) {
        onChangeFinished(item);
        if (mListener != null) {
            mListener.onChangeFinished(item);
        }
    }

    /**
     * Method to be called by subclasses when a remove animation is being started.
     */
    public final void dispatchRemoveStarting(BaseCard item) {
        onRemoveStarting(item);
        if (mListener != null) {
            mListener.onRemoveStarting(item);
        }
    }

    /**
     * Method to be called by subclasses when an add animation is being started.
     */
    public final void dispatchAddStarting(BaseCard item) {
        onAddStarting(item);
        if (mListener != null) {
            mListener.onAddStarting(item);
        }
    }

    /**
     * Method to be called by subclasses when a change animation is being started.
     */
    public final void dispatchChangeStarting(BaseCard item) {
        onChangeStarting(item);
    }

    /**
     * Method to be called by subclasses when an animation has ended.
     */
    public final void dispatchAnimationEnded(BaseCard item) {
        onAnimationEnded(item);
    }

    public boolean isRunning() {
        return mRunning;
    }

    /**
     * Remove and move use 120. Add and change use 250.
     */
    private long mRemoveDuration = 120;
    private long mMoveDuration = 120;
    private long mAddDuration = 250;
    private long mChangeDuration = 250;
    private ArrayList<PendingAnimation> mPendingItems = new ArrayList<PendingAnimation>();
    private AnimationListener mListener = null;

    private boolean mRunning = false;

    /**
     * Finishes every pending animation in order, then empties the list, so a second call does
     * nothing.
     */
    public final void endAnimations() {
        int count = mPendingItems.size();
        for (int i = 0; i < count; i++) {
            PendingAnimation mPendingAnimation = mPendingItems.get(i);
            mPendingAnimation.finish();
        }
        mPendingItems.clear();
    }

    public void setListener(AnimationListener mListener) {
        this.mListener = mListener;
    }
}
