/*
 * Signals cancellation; the no-argument form uses code 1, which is TASK_CANCELLED.
 */
package unnamed;

public class CancelException extends TaskException {

    public CancelException() {
        this(1);
    }

    public CancelException(int code) {
        super(code);
    }
}
