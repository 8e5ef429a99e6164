/*
 * Holds the integer codes carried by TaskException and TaskResult, along with a table of their
 * messages that TaskException.getMessage uses.
 */
package unnamed;

import android.util.SparseArray;

public class TaskErrorCodes {
    /**
     * The first five codes are fixed numbers below the counter's starting value of 10.
     */
    public static final int TASK_SUCCESS = 0;

    public static final int TASK_CANCELLED = 1;

    public static final int TASK_FAILED = 2;

    public static final int ERROR_NO_NETWORK = 3;

    public static final int ERROR_NETWORK_IO = 4;

    /**
     * Declared before the codes and the static block, so it exists when the block fills it.
     */
    public static SparseArray<String> messages = new SparseArray<String>();

    /**
     * Static fields initialize in textual order, so the counter hands out 10, 11, 12 and so on:
     * consumeThreadError is 10, concurrentRejected is 12, childError is 18 and parseNonJsonFailed
     * is 28. Inserting a new code in the middle shifts every later value, which matters wherever a
     * code number is stored or sent.
     */
    private static int codeCounter = 10;

    public static final int consumeThreadError = codeCounter++;

    public static final int relieveThreadError = codeCounter++;

    public static final int concurrentRejected = codeCounter++;

    public static final int removeFromQueueError = codeCounter++;

    public static final int childNotFinished = codeCounter++;

    public static final int childListMissing = codeCounter++;

    public static final int childNotInList = codeCounter++;

    public static final int removeChildListError = codeCounter++;

    public static final int childError = codeCounter++;

    public static final int workFlowError = codeCounter++;

    public static final int createChildError = codeCounter++;

    /**
     * No message is registered for this code, so TaskException.getMessage returns null for it.
     */
    public static final int unusedErrorCode = codeCounter++;

    public static final int apiNoWritePostContent = codeCounter++;

    public static final int readResponseFailed = codeCounter++;

    public static final int parseJsonFailed = codeCounter++;

    public static final int invalidUrl = codeCounter++;

    public static final int generalJsonError = codeCounter++;

    public static final int missingContentLength = codeCounter++;

    public static final int parseNonJsonFailed = codeCounter++;

    static {
        // Codes 5 to 9 get no message here, so looking them up in messages yields null.
        messages.put(TASK_SUCCESS, "task success");
        messages.put(TASK_CANCELLED, "task cancelled");
        messages.put(TASK_FAILED, "task failed, for common fails reason");
        messages.put(ERROR_NO_NETWORK, "network not available");
        messages.put(ERROR_NETWORK_IO, "network read/write error");
        messages.put(consumeThreadError, "consume thread error");
        messages.put(relieveThreadError, "relieve thread error");
        messages.put(concurrentRejected, "concurrent rejectedexecution");
        messages.put(removeFromQueueError, "remove from queue error");
        messages.put(childNotFinished, "child should be finished");
        messages.put(childListMissing, "the child list does not exist");
        messages.put(childNotInList, "child should be in the child list");
        messages.put(removeChildListError, "remove the child list error");
        messages.put(childError, "child error");
        messages.put(workFlowError, "work flow error");
        messages.put(createChildError, "create a new child error");
        messages.put(apiNoWritePostContent, "API didn't realize writePostContent method");
        messages.put(readResponseFailed, "Read response data failed.");
        messages.put(parseJsonFailed, "Parse json failed");
        messages.put(invalidUrl, "Url format error");
        messages.put(generalJsonError, "General JSON error");
        messages.put(missingContentLength, "not set the post content length in header");
        messages.put(parseNonJsonFailed, "parse none json format reponse failed");
    }
}
