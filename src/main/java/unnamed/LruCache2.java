/*
 * Least-recently-used cache built on an access-ordered BoundedLinkedMap that holds at most maxSize
 * entries.
 */
package unnamed;

import java.util.Map;

class LruCache2<K, V> {

	private final Map<K, V> map;

	public LruCache2(final int maxSize) {
		map = new BoundedLinkedMap(LruCache2.this, maxSize, 0.75f, true,
				maxSize);
	}

	public V get(K key) {
		return map.get(key);
	}

	public void put(K key, V value) {
		map.put(key, value);
	}
}
