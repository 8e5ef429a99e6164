package unnamed;

/**
 * A background fetch of one document's content (the latest push), which can be called off once
 * the document is opened and loaded by the reader itself.
 */
public class PendingDownload {
    public final String docId;
    private final DocContentRequest request;

    public PendingDownload(String docId, DocContentRequest request) {
        this.docId = docId;
        this.request = request;
    }

    /**
     * Calls off the request; docId lets a caller match it to the opened document.
     */
    public void cancel() {
        request.cancel();
    }
}
