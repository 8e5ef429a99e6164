package unnamed;

/**
 * Outcome of a task: it counts as a success only for code 0, and an error result copies its code
 * from the exception.
 */
public class TaskResult {
    int code = TaskErrorCodes.TASK_SUCCESS;
    TaskException error;

    public TaskResult(int code) {
        this.code = code;
    }

    public TaskResult(TaskException error) {
        this.code = error.getCode();
        this.error = error;
    }

    public boolean isSuccess() {
        return this.code == TaskErrorCodes.TASK_SUCCESS;
    }

    public int getCode() {
        return code;
    }
}
