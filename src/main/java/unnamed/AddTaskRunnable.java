/*
 * On an executor thread, queues the task in the dispatcher's scheduler and then dispatches pending
 * work into the free slots.
 */
package unnamed;

class AddTaskRunnable implements Runnable {

	final TaskDispatcher dispatcher;

	final Task task;

	AddTaskRunnable(TaskDispatcher dispatcher, Task task) {
		this.dispatcher = dispatcher;
		this.task = task;

	}

	@Override
	public void run() {
		dispatcher.scheduler.add(task);
		dispatcher.dispatchPending(false);

	}

}
