package unnamed;

import java.util.LinkedList;

/**
 * A named list of channels: a category of config/channel-categories, or a role of
 * channel/social-role-channel (name is then a RoleTheme key).
 */
public class CategoryItem {
    public String id;
    /**
     * For a role entry this is a RoleTheme key, not display text.
     */
    public String name;
    /** Null until the channels of this category were loaded. */
    public LinkedList<Channel> channels;
}
