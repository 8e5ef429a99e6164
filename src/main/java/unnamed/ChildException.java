/*
 * Raised when parent-child bookkeeping breaks; TaskDispatcher.propagateFinish answers it by
 * resetting the executor.
 */
package unnamed;

public class ChildException extends TaskException {

    public ChildException(int code) {
        super(code);
    }

}
