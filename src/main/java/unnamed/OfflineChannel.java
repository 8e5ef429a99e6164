package unnamed;

import java.io.Serializable;

/**
 * A channel row of the offline download screen. Id "-999" stands for all channels.
 */
public class OfflineChannel implements Serializable {
    /**
     * "-999" is the all-channels row, not the id of a real channel.
     */
    public String id;
    public String name;
    public boolean selected;
    /** Download progress of the channel. */
    public int progress;

    public OfflineChannel(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
