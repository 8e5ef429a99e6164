package unnamed;

import java.util.LinkedList;

/**
 * A channel of type "group": a named set of the user's channels shown as one page. It sits in the
 * channel list like any other Channel and carries the channels it groups.
 */
public class ChannelGroup extends Channel {
    private static final long serialVersionUID = 1L;

    public LinkedList<Channel> channels = new LinkedList<Channel>();

    public ChannelGroup() {
        // Code that checks the type sees "group"; ChannelAdapter leaves such channels out of a
        // group.
        this.type = "group";
    }
}
