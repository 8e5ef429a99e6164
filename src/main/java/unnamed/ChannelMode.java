package unnamed;

/**
 * Add new channel mode
 */
enum ChannelMode {
    /**
     * Selects which "created_channels" body CreateChannelRequest writes.
     */
    BY_CHANNEL,         // book channel
    BY_WORD,
    /**
     * Sends a prebuilt list of channel ids or names.
     */
    BOTH,
}
