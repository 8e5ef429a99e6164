/*
 * Serialises delivery of posted events on a single executor task at a time. enqueue adds the post
 * under the object lock and starts a runner only when none is active. The runner keeps draining
 * until the queue stays empty, then clears the running flag.
 */
package unnamed;

import android.util.Log;

final class QueuedPoster implements Runnable {

	private final PostQueue queue;
	private final EventDispatcher bus;
	private volatile boolean running;

	QueuedPoster(EventDispatcher bus) {
		this.bus = bus;
		queue = new PostQueue();
	}

	public void enqueue(Subscription subscription, Object event) {
		PendingPost pendingPost = PendingPost.create(subscription, event);
		synchronized (this) {
			queue.enqueue(pendingPost);
			// The running flag ensures that at most one runner is submitted, so posts are
			// delivered in enqueue order.
			if (!running) {
				running = true;
				bus.getExecutor().execute(this);
			}

		}
	}

	@Override
	public void run() {
		try {
			while (true) {
				// This is a timed poll; when it returns nothing, the locked re-poll below catches
				// any post enqueued just before running is cleared, so that post is not left
				// without a runner.
				PendingPost pendingPost = queue.poll(1000);
				if (pendingPost == null) {
					// Check again, this time in synchronized
					synchronized (this) {
						pendingPost = queue.poll();
						if (pendingPost == null) {
							running = false;
							return;
						}
					}
				}
				bus.deliver(pendingPost);
			}
		} catch (InterruptedException e) {
			Log.w("Event", Thread.currentThread().getName() + " was interruppted", e);
		} finally {
			// Also clears the flag after an interrupt or a delivery exception, so the next enqueue
			// starts a new runner.
			running = false;
		}
	}

}
