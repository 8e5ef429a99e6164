/*
 * Process-wide front end for running tasks: submit posts an AddTaskRunnable that puts the task
 * into a TaskScheduler, and dispatchPending moves runnables from the scheduler into a fixed-size
 * thread pool while runningCount keeps at most four tasks counted as running. When an API request
 * finishes, TaskRunnable calls propagateFinish to walk finished tasks up their parents, then
 * dispatchPending(true) to free its slot and refill it. Any slot or child bookkeeping error
 * replaces the singleton with a fresh dispatcher, whose scheduler starts empty.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.wellatro.lrst.HipuApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskDispatcher {
    private final static String tag = TaskDispatcher.class.getSimpleName();

    /**
     * Created lazily under the class lock; resetExecutor also replaces it.
     */
    static volatile TaskDispatcher instance = null;

    int runningCount = 0;

    List<TaskRunnable> pendingTasks = new ArrayList<TaskRunnable>();

    TaskScheduler scheduler = null;

    private BlockingQueue<Runnable> workQueue = null;

    private ThreadPoolExecutor executor = null;

    private Runnable releaseRunnable = new ReleaseRunnable(this);

    private Runnable dispatchRunnable = new DispatchRunnable(this);

    Context context;
    Handler mainHandler;

    private HandlerThread workerThread;
    private Handler workerHandler;

    TaskDispatcher(Context context, Handler handler) {
        this.context = context;
        this.mainHandler = handler;

        scheduler = new TaskScheduler();
        workQueue = new ArrayBlockingQueue<Runnable>(40);
        // High-end devices get four threads and others three, while the slot counter still allows
        // four running tasks.
        int executorCount = 4;
        if (!HipuApplication.getInstance().isHighEndDevice()) {
            executorCount = 3;
        }
        // set thread keep alive time 1200 ms
        executor = new ThreadPoolExecutor(executorCount, executorCount, 1200L,
                TimeUnit.MILLISECONDS, workQueue);

        workerThread = new HandlerThread("TaskDispatcher_worker");
        workerThread.start();

        workerHandler = new Handler(workerThread.getLooper());
    }

    public synchronized static TaskDispatcher getInstance() {
        if (instance == null) {
            init(HipuApplication.getInstance().getBaseContext(), new Handler(
                    HipuApplication.getInstance().getMainLooper()));
        }
        return instance;
    }

    public synchronized static void init(Context context, Handler handler) {

        if (instance == null) {
            instance = new TaskDispatcher(context, handler);
        }
    }

    /**
     * Four is the fixed ceiling shared with getAvailableSlots; taking a slot beyond it throws.
     */
    private synchronized void acquireSlot() throws QueueFullException {

        if (runningCount < 4) {
            runningCount++;
            return;
        }
        throw new QueueFullException(TaskErrorCodes.consumeThreadError);

    }

    private synchronized void releaseSlot() throws QueueFullException {

        if (runningCount > 0) {
            runningCount--;
            return;
        }

        throw new QueueFullException(TaskErrorCodes.relieveThreadError);

    }

    private void resetExecutor() {
        executor.shutdownNow();
        instance = new TaskDispatcher(context, mainHandler);
    }

    synchronized void dispatchPending(boolean releaseThread) {
        try {
            if (releaseThread) {
                releaseSlot();
            }
            // e.g. with three tasks counted as running, one slot is free, and with four the method
            // returns at once.
            int availableSlot = getAvailableSlots();
            if (availableSlot == 0) {
                return;
            }
            // pendingTasks is reused as a scratch list, so it is cleared before the scheduler
            // fills it with the free-slot count as the limit.
            pendingTasks.clear();
            scheduler.collect(pendingTasks, availableSlot);
            for (int i = 0; i < pendingTasks.size(); i++) {
                TaskRunnable runnable = pendingTasks.get(i);

                try {
                    executor.execute(runnable);
                } catch (RejectedExecutionException e) {
                    throw new QueueFullException(TaskErrorCodes.concurrentRejected);
                }

                // The slot is counted only after the executor has accepted the runnable, so a
                // rejected one is never counted.
                acquireSlot();
            }
        } catch (QueueFullException e) {
            // A fresh dispatcher replaces the singleton, and shutdownNow interrupts the old pool's
            // threads and drops its queued work.
            resetExecutor();
        }
    }

    public boolean submit(Task task) {
        try {
            int remainder = executor.getQueue().size();
            // 40 matches the ArrayBlockingQueue capacity; a full queue returns false without
            // queuing the task.
            if (remainder >= 40) {
                Logger2
                        .warn(tag,
                                "the thread pool's blocking queue is full now, reject to add new task");
                Logger2.warn(tag, task.toString());
                return false;
            }

            // A RejectedExecutionException is only printed, and true is still returned.
            executor.execute(new AddTaskRunnable(this, task));
        } catch (RejectedExecutionException e) {
            // ArrayBlockingQueue with fixed capacity.
            e.printStackTrace();
        }

        return true;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    synchronized void propagateFinish(Task task) {
        try {

            // Climbs the parent chain while each task is finished; e.g. a child that empties its
            // parent's children list makes the parent finish too, so the loop continues with the
            // grandparent.
            while (task.isFinished()) {
                final CompositeTask parent = task.getParent();
                if (null != parent) {
                    synchronized (parent) {
                        parent.onChildFinished(task);
                        task = parent;
                    }
                } else {
                    break;
                }

            }
            // The scheduler hears only about a finished root task; a chain that stops at an
            // unfinished parent reports nothing.
            if (task.isFinished()) {
                getInstance().scheduler.onTaskFinished(task);
            }
        } catch (ChildException e) {
            resetExecutor();
        }
    }

    public int getAvailableSlots() {
        return 4 - runningCount;
    }

    public void flushScheduler() {
        if (scheduler != null) {
            scheduler.flush();
        }
    }

}
