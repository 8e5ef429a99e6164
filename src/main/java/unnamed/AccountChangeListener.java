/*
 * Relays a cache-update notification to the channel pager adapter, which then rebuilds its channel
 * list and refreshes its pages.
 */
package unnamed;

class AccountChangeListener implements CacheUpdateListener {

    final ChannelPagerAdapter adapter;

    AccountChangeListener(ChannelPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCacheUpdated() {
        this.adapter.onAccountChanged();
    }

}
