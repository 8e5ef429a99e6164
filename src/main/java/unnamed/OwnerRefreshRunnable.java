/*
 * Wraps a call to the owning ChannelPagerFragment's refresh method as a Runnable.
 */
package unnamed;

class OwnerRefreshRunnable implements Runnable {

    final ChannelPagerFragment owner;

    OwnerRefreshRunnable(ChannelPagerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.refresh();
    }

}
