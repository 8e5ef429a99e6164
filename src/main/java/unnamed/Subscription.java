package unnamed;

import java.lang.reflect.Method;

/**
 * One subscriber method registered with EventDispatcher: the object, its public one-argument
 * onEvent* method, the event type it takes and the thread it wants the event on.
 */
final class Subscription {
	/** onEvent: on the posting thread. */
	static final int POSTING = 0;
	/** onEventMainThread: on the main thread. */
	static final int MAIN = 1;
	/** onEventBackgroundThread: on one background thread, in order. */
	static final int BACKGROUND = 2;
	/** onEventAsync: on a pool thread of its own. */
	static final int ASYNC = 3;

	final Object subscriber;
	final Method method;
	final Class<?> eventType;
	/**
	 * One of POSTING, MAIN, BACKGROUND or ASYNC.
	 */
	final int threadMode;
	/** Cleared by unregister, so posts already queued are not delivered. */
	volatile boolean active = true;

	/**
	 * Every field but active is fixed here. active is volatile so a delivering thread sees
	 * unregister's clear.
	 */
	Subscription(Object subscriber, Method method, Class<?> eventType, int threadMode) {
		this.subscriber = subscriber;
		this.method = method;
		this.eventType = eventType;
		this.threadMode = threadMode;
	}
}
