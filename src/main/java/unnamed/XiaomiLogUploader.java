package unnamed;

public class XiaomiLogUploader extends AdReportRequest {
    public XiaomiLogUploader(TaskListener listener) {
        super("ads/upload-xiaomi-log", listener, null);
        apiName = "upload-xiaomi-log";
    }

    /**
     * Sends the params through AdUploader rather than the request. Does nothing when uploadOnCommit is
     * false.
     */
    @Override
    protected void commit() {
        if (uploadOnCommit) {
            AdUploader.upload("ads/upload-xiaomi-log", request.build(), null, false);
        }
    }
}
