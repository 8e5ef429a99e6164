package unnamed;

import java.util.LinkedList;

/**
 * Holds the popular-news items the content prefetch works through, and the position it has
 * reached.
 */
public class PrefetchManager {
    private static final PrefetchManager instance = new PrefetchManager();

    private LinkedList<NewsItem> items;
    /**
     * Index in items where the prefetch goes on; set together with items under the lock.
     */
    private int position;

    private PrefetchManager() {
    }

    public static PrefetchManager getInstance() {
        return instance;
    }

    public synchronized void setItems(LinkedList<NewsItem> items, int position) {
        this.items = items;
        this.position = position;
    }
}
