/*
 * A single shared instance, made lazily by getInstance, drives a self-repeating post on the
 * main-thread handler. start() schedules the first poll one interval ahead, each run re-posts
 * itself while running is set, and stop() clears the flag and any pending post. pollNow() is
 * guarded by the polling flag, which only onPolled or the listener's onCancel clear again. The
 * callbacks list decides where news of a finished poll goes: to the registered screens, or into
 * the badge count when none are registered.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Polls the feedback conversation (feedback/get-feedback) on the main looper every interval while
 * started. Each poll asks for the messages after the newest stored one, stores what comes back and
 * tells the registered callbacks. Replies that arrive while no screen listens are counted in
 * BadgeCounts, which is what the Me tab's feedback badge shows.
 */
public class PollScheduler {

    private static final String TAG = PollScheduler.class.getSimpleName();
    private static final int PAGE_SIZE = 20;

    private static PollScheduler instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PollCallback> callbacks = new ArrayList<PollCallback>();
    /**
     * Re-posts itself after pollNow only while running is still set, so stop() ends the cycle and
     * no further run is queued.
     */
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            pollNow();
            if (running) {
                handler.postDelayed(this, interval);
            }
        }
    };

    private long interval = 60000;
    private boolean running = false;
    /**
     * True from pollNow until the request finishes or is cancelled; it keeps two requests from
     * overlapping when a poll outlasts the interval.
     */
    private boolean polling = false;

    private PollScheduler() {
    }

    public static synchronized PollScheduler getInstance() {
        if (instance == null) {
            instance = new PollScheduler();
        }
        return instance;
    }

    public void addCallback(PollCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(PollCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Takes effect from the next scheduled poll.
     */
    public void setInterval(long ms) {
        interval = ms;
        // The pending post is replaced so that the new interval counts from this call; for
        // example, switching from 60000 to 30000 brings the next poll 30 seconds after the call.
        if (running) {
            handler.removeCallbacks(pollRunnable);
            handler.postDelayed(pollRunnable, interval);
        }
    }

    public void start() {
        // A second start() while running adds no second chain; the first poll waits a full
        // interval, and pollNow gives an immediate one.
        if (!running) {
            running = true;
            handler.postDelayed(pollRunnable, interval);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(pollRunnable);
    }

    /**
     * Sends one request now unless one is still under way.
     */
    public void pollNow() {
        if (polling) {
            return;
        }
        polling = true;
        FeedbackListRequest request = new FeedbackListRequest(new PollListener());
        ConnectionStatus latest = FeedbackMessageDatabase.getLatestMessage();
        // Asks only for messages after the newest stored id; with nothing stored, null is passed
        // as the lower bound.
        request.setPaging(latest != null ? latest.msgId : null, null, PAGE_SIZE);
        request.execute();
    }

    public boolean hasNewFeedback() {
        return BadgeCounts.getInstance().getNewFeedbackCount() > 0;
    }

    public void clearNewFeedback() {
        BadgeCounts.getInstance().setNewFeedbackCount(0);
    }

    void onPolled(FeedbackListRequest request) {
        // Cleared before anything else, so that a callback may start the next poll from inside
        // onPollFinished.
        polling = false;
        boolean hasNew = false;
        List<ConnectionStatus> list = null;
        if (request.getResult() != null && request.getResult().isSuccess()
                && request.getApiResult().isSuccess()) {
            list = request.getFeedbackList();
        }
        if (list != null && !list.isEmpty()) {
            FeedbackMessageDatabase.saveMessages(list);
            hasNew = true;
            // Replies are counted only while no screen listens; for example, a page of 3 messages
            // with 1 sent by the user adds 2 to the badge.
            if (callbacks.isEmpty()) {
                int replies = 0;
                for (ConnectionStatus status : list) {
                    if (!status.isSent()) {
                        replies++;
                    }
                }
                if (replies > 0) {
                    BadgeCounts badges = BadgeCounts.getInstance();
                    badges.setNewFeedbackCount(badges.getNewFeedbackCount() + replies);
                }
            }
        }
        Logger2.debug(TAG, "feedback poll done, new: " + hasNew);
        // A copy is walked, so a callback may remove itself without breaking the loop.
        for (PollCallback callback : new ArrayList<PollCallback>(callbacks)) {
            callback.onPollFinished(hasNew);
        }
    }

    private class PollListener implements TaskListener {
        @Override
        public void onStart(Task task) {
        }

        @Override
        public void onFinish(Task task) {
            onPolled((FeedbackListRequest) task);
        }

        @Override
        public void onCancel() {
            // A cancel only frees the guard; callbacks are not told.
            polling = false;
        }
    }
}
