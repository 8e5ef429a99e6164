/*
 * After each hot news response, runs the shared filter, publishes the list back to AccountManager
 * and marks hot news dirty. It records the HOT_NEWS feature, and records it a second time once the
 * owner has responded.
 */
package unnamed;

class HotNewsListCallback implements ChannelNewsListener {
    final HotNewsList owner;

    HotNewsListCallback(HotNewsList owner) {
        this.owner = owner;
    }

    @Override
    public void onChannelNewsLoaded(ChannelNewsRequest request) {
        this.owner.responseListener.onChannelNewsLoaded(request);
        this.owner.saveToCache();
        FeatureFlags.record(FeatureKey.HOT_NEWS);
        AccountManager.getInstance().hotNewsDirty = true;
        if (this.owner.responded)
            FeatureFlags.record(FeatureKey.HOT_NEWS);
    }
}
