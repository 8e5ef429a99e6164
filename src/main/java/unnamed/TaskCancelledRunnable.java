/*
 * Runs on the handler to deliver onCancel to the task's listener.
 */
package unnamed;

class TaskCancelledRunnable implements Runnable {

    final Task task;

    TaskCancelledRunnable(Task task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.markDispatched(true);
        task.getListener().onCancel();
    }
}
