package unnamed;

/**
 * The signed-in user's local message cache; logout empties it alongside the notices.
 */
public class LocalCache {
    public static void clear() {
        // Delegates wholly to NewsStore.clearAll, so every stored message goes.
        NewsStore.clearAll();
    }
}
