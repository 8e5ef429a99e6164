package unnamed;

/**
 * Runs one task on a pool thread.
 */
public class TaskRunnable implements Runnable {

    Task task;

    public TaskRunnable(Task task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.execute();

        // only API requests report back to the dispatcher and release their slot
        if (task instanceof ApiRequest2) {
            // Finish propagation happens before the slot is released and the next batch is
            // collected.
            TaskDispatcher.getInstance().propagateFinish(task);
            TaskDispatcher.getInstance().dispatchPending(true);
        }
    }
}
