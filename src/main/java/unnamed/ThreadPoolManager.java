/*
 * Lazily created shared thread pool with a 20-slot task queue; reset drops tasks still waiting.
 */
package unnamed;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    private static ThreadPoolManager instance = null;
    private ThreadPoolExecutor executor = null;
    private ArrayBlockingQueue<Runnable> queue = null;

    private ThreadPoolManager() {
        this.queue = new ArrayBlockingQueue<Runnable>(20);
        // Four core threads, or two with fewer than three processors; the one extra thread above
        // core starts only when the queue is full, and with that thread busy too, further tasks
        // are rejected by the executor's default policy.
        int corePoolSize = 4;
        if(Runtime.getRuntime().availableProcessors() < 3) {
            corePoolSize = 2;
        }
        this.executor = new ThreadPoolExecutor(corePoolSize, corePoolSize + 1, 1200L,  TimeUnit.MILLISECONDS, this.queue);
    }

    public static ThreadPoolManager getInstance() {
        if(instance == null) {
            synchronized(ThreadPoolManager.class) {
                if(instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }


    public ThreadPoolExecutor getExecutor() {
        return this.executor;
    }


    public void reset() {
        if (queue != null ) {
            // Clearing the queue the executor was built on discards tasks not yet started, and
            // purge removes cancelled futures.
            queue.clear();
        } else {
            queue = new ArrayBlockingQueue<Runnable>(20);
        }

        if (executor != null) {
            executor.purge();
        } else {
            executor = new ThreadPoolExecutor(4, 4, 1200L,  TimeUnit.MILLISECONDS, queue);
        }
    }

}
