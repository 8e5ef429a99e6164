/*
 * Passes a channel response through the owner's shared filtering handler first. It then saves the
 * request's next and previous cursors on the owner.
 */
package unnamed;

class ChannelNewsListCallback implements ChannelNewsListener {
    final ChannelNewsList owner;

    ChannelNewsListCallback(ChannelNewsList owner) {
        this.owner = owner;
    }

    @Override
    public void onChannelNewsLoaded(ChannelNewsRequest request) {
        this.owner.responseListener.onChannelNewsLoaded(request);
        this.owner.nextCursor = request.getLocation();
        this.owner.prevCursor = request.getFromId();
    }
}
