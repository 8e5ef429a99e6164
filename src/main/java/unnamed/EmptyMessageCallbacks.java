/*
 * No-op callbacks that MessageFragment holds while detached, so calls through its field never meet
 * null.
 */
package unnamed;

final class EmptyMessageCallbacks implements MessageFragmentCallbacks {

    @Override
    public void onMessageSelected(SelectedMessage selectedMessage) {
    }

    @Override
    public void onNoticesRefreshed() {
    }
}
