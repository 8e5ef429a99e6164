package unnamed;

/**
 * A reply that could not be read; the task fails with the given code.
 */
public class ApiException extends TaskFailedException {

    /**
     * code is one of TaskErrorCodes, e.g. readResponseFailed or parseJsonFailed.
     */
    public ApiException(int code) {
        super(code);
    }
}
