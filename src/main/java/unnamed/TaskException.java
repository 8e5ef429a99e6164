/*
 * Checked exception carrying a TaskErrorCodes value; without a detail message, getMessage falls
 * back to the text registered for the code.
 */
package unnamed;

public class TaskException extends Exception {

    public int code = TaskErrorCodes.TASK_FAILED;

    public TaskException(int code) {
        this.code = code;
    }

    public TaskException(String detailMessage) {
        super(detailMessage);
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        String msg = super.getMessage();
        if (msg == null) {
            return TaskErrorCodes.messages.get(code);
        }

        return msg;
    }
}
