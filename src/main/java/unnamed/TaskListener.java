/*
 * Callbacks that tasks post to their handler to report a finished child, their own finish, or a
 * cancellation.
 */
package unnamed;

public interface TaskListener {

	public void onStart(Task task);

	public void onFinish(Task task);

	public void onCancel();

}
