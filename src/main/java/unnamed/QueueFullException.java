/*
 * Thrown by the dispatcher's slot accounting; dispatchPending catches it and resets the executor.
 */
package unnamed;

public class QueueFullException extends TaskException {

    public QueueFullException(int code) {
        super(code);
    }
}
