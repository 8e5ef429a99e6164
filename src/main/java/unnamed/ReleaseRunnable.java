/*
 * Frees one running slot and then dispatches pending tasks into the free slots.
 */
package unnamed;

class ReleaseRunnable implements Runnable {

    final TaskDispatcher dispatcher;

    ReleaseRunnable(TaskDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        dispatcher.dispatchPending(true);
    }

}
