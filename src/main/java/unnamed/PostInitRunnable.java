package unnamed;

import com.wellatro.lrst.HipuApplication;

/**
 * Posted to the main thread by HipuApplication.postInitTask: replays the operations stored while
 * they could not be sent.
 */
public class PostInitRunnable implements Runnable {
    final HipuApplication app;

    public PostInitRunnable(HipuApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        // Runs from the main thread's queue, after the code that posted it has returned.
        HipuApplication.runPendingOperations(app);
    }
}
