/*
 * Triggers a dispatch of pending tasks without first releasing a running slot.
 */
package unnamed;

class DispatchRunnable implements Runnable {

	final TaskDispatcher dispatcher;

	DispatchRunnable(TaskDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	@Override
	public void run() {
		dispatcher.dispatchPending(false);

	}

}
