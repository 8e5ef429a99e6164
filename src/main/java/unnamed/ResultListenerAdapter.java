/*
 * Bridges a TaskListener to a ResultListener. A task code of 0 forwards the API result code, which
 * may itself signal failure, to onSuccess. Any other task code goes to onError unchanged.
 */
package unnamed;

final class ResultListenerAdapter implements TaskListener {
    final ResultListener listener;

    ResultListenerAdapter(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onFinish(Task task) {
        // 0 means the task itself succeeded
        if (task.getResult().getCode() == 0) {
            // Unchecked cast, so only ApiRequest2 tasks may use this adapter.
            int resultCode = ((ApiRequest2) task)
                    .getApiResult().getCode();
            listener.onSuccess(resultCode);
        } else {
            int resultCode = task.getResult().getCode();
            listener.onError(resultCode);
        }
    }

    @Override
    public void onCancel() {
    }
}
