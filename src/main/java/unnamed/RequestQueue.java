/*
 * Daemon worker threads drain a priority queue of requests. Each worker either parses a cache
 * entry that has not expired or asks the network, then posts the outcome to the main thread. A set
 * of in-flight requests lets cancelAll reach every request not yet finished. A request leaves that
 * set on the main thread just before delivery, or at once if it was cancelled before a worker took
 * it. Nothing is processed until start has run.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs requests on threadPoolSize worker threads, highest priority first. A request that may be
 * cached is answered from the cache while its entry has not expired, else fetched through the
 * network and its entry stored. Results are delivered on the main thread.
 */
public class RequestQueue {
    private final Cache cache;
    private final Network network;
    private final int threadPoolSize;
    private final PriorityBlockingQueue<Request<?>> waiting = new PriorityBlockingQueue<Request<?>>();
    private final Set<Request<?>> current = new HashSet<Request<?>>();
    /**
     * Gives each added request a rising number, so requests of equal priority are served in order
     * of arrival.
     */
    private final AtomicInteger sequence = new AtomicInteger();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RequestQueue(Cache cache, Network network, int threadPoolSize) {
        this.cache = cache;
        this.network = network;
        this.threadPoolSize = threadPoolSize;
    }

    public void start() {
        for (int i = 0; i < threadPoolSize; i++) {
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            // take blocks until a request arrives, and interrupting the thread is
                            // the only way the loop ends.
                            process(waiting.take());
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }, "RequestQueue-" + i);
            worker.setDaemon(true);
            worker.start();
        }
    }

    /**
     * The request joins the in-flight set before it can be taken, so cancelAll can reach it at
     * once.
     */
    public Request add(Request request) {
        synchronized (current) {
            current.add(request);
        }
        // Set before queueing because the priority queue compares on it when the request is
        // inserted.
        request.sequence = sequence.incrementAndGet();
        waiting.add(request);
        return request;
    }

    public void cancelAll(RequestFilter filter) {
        List<Request<?>> snapshot;
        synchronized (current) {
            // Copied under the lock so the filter runs without holding it, and removals from other
            // threads cannot disturb the loop.
            snapshot = new ArrayList<Request<?>>(current);
        }
        for (Request<?> request : snapshot) {
            if (filter.apply(request)) {
                request.cancel();
            }
        }
    }

    private void process(Request<?> request) {
        if (request.isCanceled()) {
            finish(request);
            return;
        }
        Response<?> response;
        try {
            CacheEntry entry = request.shouldCache() ? cache.get(request.getCacheKey()) : null;
            // A cache hit is parsed as if the server had answered 200 with the stored bytes and no
            // headers.
            if (entry != null && !entry.isExpired()) {
                response = request.parseNetworkResponse(new NetworkResponse(200, entry.data,
                        Collections.<String, String>emptyMap(), 0));
            } else {
                response = request.parseNetworkResponse(network.performRequest(request));
                if (response.isSuccess() && request.shouldCache() && response.cacheEntry != null) {
                    cache.put(request.getCacheKey(), response.cacheEntry);
                }
            }
        } catch (RequestError e) {
            response = Response.error(e);
        }
        final Request<?> done = request;
        final Response<?> result = response;
        mainHandler.post(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                finish(done);
                // Cancellation is checked again here, because cancel may have been called while
                // the worker was fetching.
                if (done.isCanceled()) {
                    return;
                }
                if (result.isSuccess()) {
                    ((Request<Object>) done).deliverResponse(result.result);
                } else {
                    done.deliverError(result.error);
                }
            }
        });
    }

    private void finish(Request<?> request) {
        synchronized (current) {
            current.remove(request);
        }
    }
}
