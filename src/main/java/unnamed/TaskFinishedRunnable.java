/*
 * On the handler thread, delivers onFinish, checking the listener again because it may have been
 * replaced after posting.
 */
package unnamed;

class TaskFinishedRunnable implements Runnable {

    final Task task;

    TaskFinishedRunnable(Task task) {
        this.task = task;
    }

    @Override
    public void run() {

        task.markDispatched(true);
        if (task.getListener() != null)
            task.getListener().onFinish(task);
    }
}
