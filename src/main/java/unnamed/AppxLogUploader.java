package unnamed;

public class AppxLogUploader extends AdReportRequest {
    public AppxLogUploader(TaskListener listener) {
        super("ads/upload-appx-log", listener, null);
        apiName = "upload-appx-log";
    }

    /**
     * Sends the params through AdUploader rather than the request. Does nothing when uploadOnCommit is
     * false.
     */
    @Override
    protected void commit() {
        if (uploadOnCommit) {
            AdUploader.upload("ads/upload-appx-log", request.build(), null, false);
        }
    }
}
