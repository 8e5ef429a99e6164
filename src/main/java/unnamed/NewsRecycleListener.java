/*
 * Receives recycle notices for cards in the content lists built by NewsViewFactory and takes no
 * action on them.
 */
package unnamed;

class NewsRecycleListener implements
        ViewRecycledListener {
    final NewsViewFactory owner;

    NewsRecycleListener(NewsViewFactory newsViewFactory) {
        owner = newsViewFactory;
    }

    @Override
    public void onViewRecycled(BaseCard holder) {
    }
}
