package unnamed;

public class XiaomiLogUploader extends AdReportRequest {
    public XiaomiLogUploader(TaskListener listener) {
        super("ads/upload-xiaomi-log", listener, null);
        name = "upload-xiaomi-log";
    }

    /**
     * Sends the params through AdUploader rather than the request. Does nothing when enabled is
     * false.
     */
    @Override
    protected void uploadLog() {
        if (enabled) {
            AdUploader.upload("ads/upload-xiaomi-log", request.getParams(), null, false);
        }
    }
}
