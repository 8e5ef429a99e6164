/*
 * Wraps a call to the owning ChannelPagerFragment's reload method as a Runnable.
 */
package unnamed;

class OwnerReloadRunnable implements Runnable {

    final ChannelPagerFragment owner;

    OwnerReloadRunnable(ChannelPagerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.reload();
    }

}
