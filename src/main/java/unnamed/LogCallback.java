/*
 * Listener for a log upload that writes the log text to ReportLogger when the upload is cancelled
 * or when either its task result or its API result is not a success.
 */
package unnamed;

class LogCallback implements TaskListener {
    String logContent = null;

    public LogCallback(String logContent) {
        this.logContent = logContent;
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onFinish(Task task) {
        LogUploadRequest logRequest = (LogUploadRequest) task;
        if (!logRequest.getResult().isSuccess() || !logRequest.getApiResult().isSuccess()) {
            ReportLogger.log(logContent);
        }
    }

    @Override
    public void onCancel() {
        ReportLogger.log(logContent);
    }

}
