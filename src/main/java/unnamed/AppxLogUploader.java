package unnamed;

public class AppxLogUploader extends AdReportRequest {
    public AppxLogUploader(TaskListener listener) {
        super("ads/upload-appx-log", listener, null);
        name = "upload-appx-log";
    }

    /**
     * Sends the params through AdUploader rather than the request. Does nothing when enabled is
     * false.
     */
    @Override
    protected void uploadLog() {
        if (enabled) {
            AdUploader.upload("ads/upload-appx-log", request.getParams(), null, false);
        }
    }
}
