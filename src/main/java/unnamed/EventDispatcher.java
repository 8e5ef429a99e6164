/*
 * Registration scans a subscriber's public methods by reflection and files each handler in two
 * maps under the instance lock. Posting copies the matching subscriptions under that lock and then
 * calls them outside it, choosing a thread by mode. Queued deliveries come back through deliver,
 * and an unregister turns off a subscription's active flag, so events still queued for it are
 * dropped. One shared instance is built lazily by getInstance.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's event bus. A registered object gets every posted event whose class (or a superclass or
 * interface of it) is the parameter of one of its public methods named onEvent (on the posting
 * thread), onEventMainThread (on the main thread), onEventBackgroundThread (on one background
 * thread, in order) or onEventAsync (on a pool thread). Screens register when shown and
 * unregister when gone.
 */
public class EventDispatcher {
	private static final String TAG = "EventDispatcher";

	/**
	 * Volatile so that the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile EventDispatcher instance;

	/**
	 * Keyed by the exact parameter class of each handler; post looks up every supertype of the
	 * event here.
	 */
	private final Map<Class<?>, CopyOnWriteArrayList<Subscription>> subscriptionsByEventType =
			new HashMap<Class<?>, CopyOnWriteArrayList<Subscription>>();
	/**
	 * Used for the duplicate check in register and to find what to remove on unregister.
	 */
	private final Map<Object, List<Subscription>> subscriptionsBySubscriber =
			new HashMap<Object, List<Subscription>>();

	private final ExecutorService executor = Executors.newCachedThreadPool();
	/**
	 * Receives BACKGROUND events posted from the main thread.
	 */
	private final QueuedPoster backgroundPoster = new QueuedPoster(this);
	private final AsyncPoster asyncPoster = new AsyncPoster(this);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static EventDispatcher getInstance() {
		if (instance == null) {
			synchronized (EventDispatcher.class) {
				if (instance == null) {
					instance = new EventDispatcher();
				}
			}
		}
		return instance;
	}

	/**
	 * Registering an object twice has no further effect.
	 */
	public synchronized void register(Object subscriber) {
		if (subscriber == null || subscriptionsBySubscriber.containsKey(subscriber)) {
			return;
		}
		List<Subscription> found = new ArrayList<Subscription>();
		// getMethods returns only public methods, inherited ones included, so a handler must be
		// public to be found.
		for (Method method : subscriber.getClass().getMethods()) {
			int threadMode = threadModeOf(method.getName());
			// Static methods, names other than the four handler names, and handlers that don't
			// take exactly one object parameter are skipped.
			if (threadMode < 0 || Modifier.isStatic(method.getModifiers())) {
				continue;
			}
			Class<?>[] params = method.getParameterTypes();
			if (params.length != 1 || params[0].isPrimitive()) {
				continue;
			}
			Subscription subscription = new Subscription(subscriber, method, params[0], threadMode);
			CopyOnWriteArrayList<Subscription> list = subscriptionsByEventType.get(params[0]);
			if (list == null) {
				list = new CopyOnWriteArrayList<Subscription>();
				subscriptionsByEventType.put(params[0], list);
			}
			list.add(subscription);
			found.add(subscription);
		}
		// A subscriber with no handlers is still recorded, with an empty list, so isRegistered is
		// true for it.
		subscriptionsBySubscriber.put(subscriber, found);
	}

	public synchronized boolean isRegistered(Object subscriber) {
		return subscriptionsBySubscriber.containsKey(subscriber);
	}

	public synchronized void unregister(Object subscriber) {
		List<Subscription> subscriptions = subscriptionsBySubscriber.remove(subscriber);
		if (subscriptions == null) {
			return;
		}
		for (Subscription subscription : subscriptions) {
			// The flag is cleared before removal so that events already queued for this
			// subscription are skipped in invoke.
			subscription.active = false;
			CopyOnWriteArrayList<Subscription> list = subscriptionsByEventType.get(subscription.eventType);
			if (list != null) {
				list.remove(subscription);
			}
		}
	}

	/**
	 * Delivers event to every subscription taking its class or one of its supertypes.
	 */
	public void post(Object event) {
		if (event == null) {
			return;
		}
		// Handlers run outside the lock, so a slow handler does not hold up register, unregister
		// or other posts.
		List<Subscription> targets = new ArrayList<Subscription>();
		synchronized (this) {
			// For class B extends A implements I, the lookup order is B, I, A, A's interfaces,
			// then Object; a subscriber with handlers for both B and Object gets the event twice.
			for (Class<?> type : typesOf(event.getClass())) {
				CopyOnWriteArrayList<Subscription> list = subscriptionsByEventType.get(type);
				if (list != null) {
					targets.addAll(list);
				}
			}
		}
		boolean mainThread = Looper.myLooper() == Looper.getMainLooper();
		for (Subscription subscription : targets) {
			switch (subscription.threadMode) {
				case Subscription.MAIN:
					// On the main thread the handler runs at once; from other threads it is posted
					// to the main looper.
					if (mainThread) {
						invoke(subscription, event);
					} else {
						mainHandler.post(new MainThreadDelivery(this, PendingPost.create(subscription, event)));
					}
					break;
				case Subscription.BACKGROUND:
					// Posted from a worker thread, a BACKGROUND handler runs right there on the
					// posting thread.
					if (mainThread) {
						backgroundPoster.enqueue(subscription, event);
					} else {
						invoke(subscription, event);
					}
					break;
				case Subscription.ASYNC:
					asyncPoster.enqueue(subscription, event);
					break;
				// POSTING handlers run on the caller's thread.
				default:
					invoke(subscription, event);
					break;
			}
		}
	}

	ExecutorService getExecutor() {
		return executor;
	}

	/**
	 * Called by the posters for a queued event; skipped when the subscriber unregistered since.
	 */
	void deliver(PendingPost pendingPost) {
		invoke(pendingPost.subscription, pendingPost.event);
	}

	private void invoke(Subscription subscription, Object event) {
		// Also covers direct calls from post, for a subscriber unregistered after the snapshot was
		// taken.
		if (!subscription.active) {
			return;
		}
		try {
			subscription.method.invoke(subscription.subscriber, event);
		} catch (InvocationTargetException e) {
			Logger2.error(TAG, "Could not dispatch event: " + event.getClass() + " to "
					+ subscription.subscriber.getClass() + ": " + e.getCause());
		} catch (IllegalAccessException e) {
			Logger2.error(TAG, "Could not dispatch event: " + event.getClass() + ": " + e);
		}
	}

	private static int threadModeOf(String methodName) {
		if ("onEvent".equals(methodName)) {
			return Subscription.POSTING;
		} else if ("onEventMainThread".equals(methodName)) {
			return Subscription.MAIN;
		} else if ("onEventBackgroundThread".equals(methodName)) {
			return Subscription.BACKGROUND;
		} else if ("onEventAsync".equals(methodName)) {
			return Subscription.ASYNC;
		}
		return -1;
	}

	/** The class, its superclasses and all their interfaces. */
	private static Set<Class<?>> typesOf(Class<?> eventClass) {
		Set<Class<?>> types = new LinkedHashSet<Class<?>>();
		// Walks up to Object, adding each superclass with all of its interfaces.
		for (Class<?> c = eventClass; c != null; c = c.getSuperclass()) {
			types.add(c);
			addInterfaces(types, c.getInterfaces());
		}
		return types;
	}

	private static void addInterfaces(Set<Class<?>> types, Class<?>[] interfaces) {
		for (Class<?> i : interfaces) {
			// add returns false for an interface already seen, so a shared superinterface is
			// expanded only once.
			if (types.add(i)) {
				addInterfaces(types, i.getInterfaces());
			}
		}
	}

	/** Runs one queued event on the main thread. */
	private static final class MainThreadDelivery implements Runnable {
		private final EventDispatcher bus;
		private final PendingPost pendingPost;

		MainThreadDelivery(EventDispatcher bus, PendingPost pendingPost) {
			this.bus = bus;
			this.pendingPost = pendingPost;
		}

		@Override
		public void run() {
			bus.deliver(pendingPost);
		}
	}
}
