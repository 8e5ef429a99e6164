package unnamed;

import java.io.Serializable;

/**
 * Per-document reading state kept by AccountManager and saved with the visited map.
 */
public class ScrollState implements Serializable {
    /** "-999" counts as not visited. */
    public String anchor;
    /** Saved scroll offset of the content view; 0 means nothing to restore. */
    public int offset;

    public ScrollState(String anchor) {
        this.anchor = anchor;
    }
}
