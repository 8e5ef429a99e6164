/*
 * Base unit of work with a one-way lifecycle: dispatch turns an INIT task into one TaskRunnable,
 * execute runs doWork on the calling thread and records a TaskResult, and listener callbacks are
 * posted to a Handler, which is the dispatcher's main handler by default. cancel sets a flag that
 * is checked before work starts, and it interrupts the thread recorded by claimThread while work
 * runs. doWork, onFinally, dispatch and cancel are overridable, and CompositeTask overrides
 * dispatch and cancel.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.wellatro.lrst.HipuApplication;

import java.util.List;

public class Task {
    private static final String tag = Task.class.getSimpleName();

    private TaskListener listener;

    private Handler handler;

    /**
     * volatile because the result is written by the thread running the task and read by listeners
     * on the handler thread.
     */
    protected volatile TaskResult result = null;

    TaskState state = TaskState.INIT;

    private boolean cancelled = false;

    private volatile boolean dispatched;

    protected final Context context = HipuApplication.getInstance().getBaseContext();

    private Thread thread;

    private final CompositeTask parent;

    protected Task(TaskListener listener, CompositeTask parent) {
        this.listener = listener;
        this.parent = parent;
    }

    void markDispatched(boolean atUi) {
        if (atUi) {
            boolean dispatched = this.dispatched;
        } else {
            dispatched = true;
        }
    }

    /**
     * Returns true when the task was cancelled before it started; otherwise records the current
     * thread so that cancel can interrupt it.
     */
    private synchronized boolean claimThread() {
        if (cancelled) {
            return true;
        }
        thread = Thread.currentThread();
        return false;
    }

    private synchronized void clearThread() {
        try {
            // Clears any pending interrupt flag so it does not carry over to later work on this
            // thread.
            Thread.interrupted();
        } catch (Exception e) {
        }
        thread = null;
    }

    public synchronized void reset() {
        // Returning to INIT lets dispatch pick up the task again.
        cancelled = false;
        state = TaskState.INIT;
    }

    public void execute() {
        Logger2.debug(tag, "run  " + toString());
        // A task cancelled before running still reports through notifyFinished, with code
        // TASK_CANCELLED.
        if (claimThread()) {
            finishCancelled();
            notifyFinished();
            return;
        }
        state = TaskState.IS_RUNNING;

        try {
            doWork();
            finishSuccessfully();
        } catch (CancelException e) {
            clearThread();
            finishCancelled();
        } catch (TaskFailedException e) {
            finishWithError(e);
        } catch (Throwable e) {
            e.printStackTrace();
            finishWithError(new TaskFailedException(TaskErrorCodes.TASK_FAILED));
        }
        clearThread();
        onFinally();
        notifyFinished();
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    public void finishWithError(TaskException e) {
        Logger2.info(tag, "finishByError  " + toString() + " error:" + e.getMessage());
        result = new TaskResult(e);
        state = TaskState.HAS_FINISHED;
    }

    public synchronized void dispatch(List<TaskRunnable> runnables, int limit) {
        // Only an INIT task adds a runnable, and moving to HAS_DISPATCH keeps a second dispatch
        // from adding it again; a plain task ignores limit and adds at most one.
        if (state != TaskState.INIT) {
            return;
        }
        runnables.add(new TaskRunnable(this));
        state = TaskState.HAS_DISPATCH;
    }

    public synchronized void cancel() {
        Logger2.info(tag, "flagCancel  " + toString());
        cancelled = true;

        if (thread != null) {
            try {
                thread.interrupt();
            } catch (Exception e) {
            }
        }

    }

    boolean isFinished() {
        return state == TaskState.HAS_FINISHED;
    }

    protected boolean isCancelled() {
        return cancelled;
    }

    public void doWork() throws CancelException, TaskFailedException {
        throw new NullPointerException();
    }

    public void notifyFinished() {
        if (getListener() != null) {
            markDispatched(false);
            getHandler().post(new TaskFinishedRunnable(this));
        }
    }

    public void notifyChildFinished(Task child) {
        if (getListener() != null) {
            markDispatched(false);
            getHandler().post(new ChildFinishedRunnable(this, child));
        }

    }

    public void finishSuccessfully() {
        state = TaskState.HAS_FINISHED;
        result = new TaskResult(TaskErrorCodes.TASK_SUCCESS);
    }

    public void finishCancelled() {
        Logger2.info(tag, "finishByCancel  " + toString());
        result = new TaskResult(TaskErrorCodes.TASK_CANCELLED);
        state = TaskState.HAS_FINISHED;
    }

    public void notifyCancelled() {
        if (getListener() != null) {
            markDispatched(false);
            getHandler().post(new TaskCancelledRunnable(this));
        }
    }

    protected void onFinally() {

    }

    protected Context getContext() {
        return context;
    }

    public TaskListener getListener() {
        return listener;
    }

    public CompositeTask getParent() {
        return parent;
    }

    public TaskResult getResult() {
        return result;
    }

    @Override
    public String toString() {
        // The thread id belongs to the caller of toString, not necessarily to the thread running
        // the task.
        String str = this.getClass().getCanonicalName() + this.hashCode()
                + " threadID:" + Thread.currentThread().getId() + " id: ";
        return str;
    }

    public Handler getHandler() {
        return handler == null ? TaskDispatcher.getInstance().getMainHandler() : handler;
    }

}
