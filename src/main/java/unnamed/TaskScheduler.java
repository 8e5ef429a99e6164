package unnamed;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds the dispatcher's pending tasks in arrival order until they are dispatched.
 */
class TaskScheduler {
    private final LinkedList<Task> pending = new LinkedList<Task>();

    synchronized void add(Task task) {
        pending.add(task);
    }

    /**
     * Lets pending tasks add runnables, first come first, until limit runnables are added. A task
     * that adds nothing more, or a plain task once dispatched, leaves the pending list.
     */
    synchronized void collect(List<TaskRunnable> runnables, int limit) {
        // Example: runnables already holds 2 and limit is 3, so start is 2. A task that adds 2
        // leaves the next task a limit of 1.
        int start = runnables.size();
        Iterator<Task> it = pending.iterator();
        while (it.hasNext() && runnables.size() - start < limit) {
            Task task = it.next();
            int before = runnables.size();
            task.dispatch(runnables, limit - (before - start));
            // A composite task stays while it keeps adding runnables, and leaves once a turn adds
            // nothing. A plain task leaves after its first dispatch.
            if (runnables.size() == before || !(task instanceof CompositeTask)) {
                it.remove();
            }
        }
    }

    /**
     * This removes a composite task that finished while it was still pending; a task that is not
     * in the list is a no-op.
     */
    synchronized void onTaskFinished(Task task) {
        pending.remove(task);
    }

    /** Cancels the work that has not started and forgets it. */
    synchronized void flush() {
        for (Task task : pending) {
            task.cancel();
        }
        pending.clear();
    }
}
