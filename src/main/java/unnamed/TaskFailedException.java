/*
 * Thrown from doWork to end a task with a given error code.
 */
package unnamed;

public class TaskFailedException extends TaskException {

    public TaskFailedException(int code) {
        super(code);
    }

}
