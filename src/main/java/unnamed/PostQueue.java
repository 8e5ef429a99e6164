package unnamed;

/**
 * First-in first-out queue of PendingPosts, safe across threads.
 */
final class PostQueue {
	private PendingPost head;
	private PendingPost tail;

	synchronized void enqueue(PendingPost pendingPost) {
		if (pendingPost == null) {
			throw new NullPointerException("null cannot be enqueued");
		}
		// Appends at the tail; in an empty queue the post becomes both head and tail.
		if (tail != null) {
			tail.next = pendingPost;
			tail = pendingPost;
		} else {
			head = tail = pendingPost;
		}
		// Wakes threads waiting in poll(int).
		notifyAll();
	}

	synchronized PendingPost poll() {
		PendingPost pendingPost = head;
		if (head != null) {
			head = head.next;
			if (head == null) {
				tail = null;
			}
			// Unlinks the taken post so it keeps no reference into the queue.
			pendingPost.next = null;
		}
		return pendingPost;
	}

	/** Waits up to maxMillisToWait for a post when the queue is empty. */
	synchronized PendingPost poll(int maxMillisToWait) throws InterruptedException {
		if (head == null) {
			wait(maxMillisToWait);
		}
		return poll();
	}
}
