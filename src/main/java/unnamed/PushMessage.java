package unnamed;

/**
 * A push the user has not seen yet: the text offered on the home screen and the document it
 * opens.
 */
public class PushMessage {
    public final String message;
    /**
     * May be empty; PushDialogListener then opens nothing.
     */
    public final String docId;

    public PushMessage(String message, String docId) {
        this.message = message;
        this.docId = docId;
    }
}
