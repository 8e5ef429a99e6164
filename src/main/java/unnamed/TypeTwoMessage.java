package unnamed;

/**
 * Message type 2: about a document; opening it shows the document at its comments.
 */
public class TypeTwoMessage extends Message {

    @Override
    public int getType() {
        // Type 2 carries no fields beyond the common ones, so parse is not overridden.
        return 2;
    }
}
