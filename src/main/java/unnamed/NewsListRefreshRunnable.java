/*
 * Runnable posted by postRefresh; it tells the owner's listeners the list loaded successfully from
 * position 0.
 */
package unnamed;

class NewsListRefreshRunnable implements Runnable {
    final NewsListBase owner;

    NewsListRefreshRunnable(NewsListBase owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.notifyListeners(0, true, -1);
    }
}
