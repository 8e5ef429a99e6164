/*
 * Puts each subscription/event pair on a queue and asks the dispatcher's executor to run this
 * object once for every enqueue. Each run takes one pending post and delivers it, and it throws
 * IllegalStateException if the queue is empty.
 */
package unnamed;

class AsyncPoster implements Runnable {

	private final PostQueue queue;
	private final EventDispatcher bus;

	AsyncPoster(EventDispatcher bus) {
		this.bus = bus;
		queue = new PostQueue();
	}

	public void enqueue(Subscription subscription, Object event) {
		PendingPost pendingPost = PendingPost.create(subscription, event);
		queue.enqueue(pendingPost);
		bus.getExecutor().execute(this);
	}

	@Override
	public void run() {
		PendingPost pendingPost = queue.poll();
		if (pendingPost == null) {
			throw new IllegalStateException("No pending post available");
		}
		bus.deliver(pendingPost);
	}
}
