/*
 * A task made of child tasks: dispatch collects runnables from the children until the slot limit
 * is used up, and onChildFinished moves each finished child from children to finished. The parent
 * ends with an error on a failed child when fail-fast is on, ends cancelled if it was cancelled,
 * and ends successfully once no children remain, posting listener callbacks in each case. Its
 * methods synchronize on the instance, which TaskDispatcher.propagateFinish also locks around
 * onChildFinished.
 */
package unnamed;

import java.util.List;

public class CompositeTask extends Task {
    private static final String tag2 = CompositeTask.class.getSimpleName();

    protected List<Task> children;

    protected List<Task> finished;

    private Boolean failFast;

    public synchronized int getChildCount() {
        return children.size();
    }

    /**
     * The child goes into finished before the checks run, so it stays there even if one of them
     * throws.
     */
    synchronized void moveChildToFinished(Task child) throws ChildException {
        finished.add(child);
        if (children.size() == 0) {
            throw new ChildException(TaskErrorCodes.childListMissing);
        }
        if (!children.remove(child)) {
            throw new ChildException(TaskErrorCodes.childNotInList);
        }
    }

    @Override
    public synchronized void dispatch(List<TaskRunnable> runnables, int limit) {
        if (!children.isEmpty()) {
            int localLimit = limit;
            for (int i = 0; i < children.size(); i++) {
                int slot = localLimit;
                int before = runnables.size();
                children.get(i).dispatch(runnables, slot);
                // Subtracts the runnables this child added; e.g. with limit 3 and a child that
                // adds 2, one slot is left, and the loop stops once the count reaches 0.
                localLimit = slot - (runnables.size() - before);
                if (localLimit == 0) {
                    return;
                }
            }
        }
    }

    @Override
    public synchronized void cancel() {
        super.cancel();
        for (Task task : children) {
            task.cancel();
        }
    }

    synchronized void onChildFinished(Task child) throws ChildException {
        Logger2.info(tag2, "handleFinishedChild  " + toString()
                + " child:" + child.toString());
        if (!child.isFinished()) {
            throw new ChildException(TaskErrorCodes.childNotFinished);
        }
        // A cancelled parent ends as cancelled without moving the child or checking its result.
        if (isCancelled()) {
            finishCancelled();
            notifyCancelled();
            return;
        }

        moveChildToFinished(child);

        if (isFailFast()) {
            if (!child.getResult().isSuccess()) {
                finishWithError(new ChildException(TaskErrorCodes.childError));
                return;
            }
        }

        try {
            runChild(child);
        } catch (ChildException e) {
            finishWithError(e);
        }
        notifyChildFinished(child);

        if (getChildCount() == 0) {
            finishSuccessfully();
            notifyFinished();
        }
    }

    public void runChild(Task child) throws ChildException {
        throw new NullPointerException();
    }

    protected boolean isFailFast() {
        return failFast;
    }

    @Override
    public String toString() {
        String str = super.toString();
        return str += " childNum:" + getChildCount();
    }

    protected CompositeTask() {
        super(null, null);
    }
}
