/*
 * Runs the owner's shared filtering handler on each response. Then it stores the channel name,
 * type and image as the owner's header text, footer text and banner URL.
 */
package unnamed;

class DetailNewsListCallback implements ChannelNewsListener {
    final DetailNewsList owner;

    DetailNewsListCallback(DetailNewsList owner) {
        this.owner = owner;
    }

    @Override
    public void onChannelNewsLoaded(ChannelNewsRequest request) {
        this.owner.responseListener.onChannelNewsLoaded(request);
        this.owner.headerText = request.getChannelName();
        this.owner.footerText = request.getChannelType();
        this.owner.bannerUrl = request.getChannelImage();
    }
}
