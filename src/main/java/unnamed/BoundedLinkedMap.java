/*
 * LinkedHashMap that removes its eldest entry whenever a put pushes the size above maxEntries;
 * when accessOrder is true, the eldest is the least recently accessed entry.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

class BoundedLinkedMap extends LinkedHashMap {
	final int maxEntries;
	final LruCache2 cache;

	BoundedLinkedMap(final LruCache2 cache, final int initialCapacity,
			final float loadFactor, final boolean accessOrder,
			final int maxEntries) {
		super(initialCapacity, loadFactor, accessOrder);
		this.cache = cache;
		this.maxEntries = maxEntries;
	}

	@Override
	protected boolean removeEldestEntry(final Map.Entry eldest) {
		return size() > maxEntries;
	}
}
