/*
 * Receives the end of a log upload request and tells the ReportLogger whether that file was
 * delivered.
 */
package unnamed;

class LogSendCallbackImpl implements TaskListener {
    final ReportLogger logger;
    LogSendCallbackImpl(ReportLogger logger) {
        this.logger = logger;
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onFinish(Task task) {
        // The cast means this listener must only be attached to LogUploadRequest tasks; success
        // needs both the request result and its API result to succeed.
        LogUploadRequest uploadReq = (LogUploadRequest) task;
        boolean success = (uploadReq.getResult().isSuccess()
                && uploadReq.getApiResult().isSuccess());
        logger.onLogSent(uploadReq.filePath, success);
    }

    @Override
    public void onCancel() {
    }
}
