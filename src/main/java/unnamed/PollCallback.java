package unnamed;

/**
 * Told by PollScheduler after a poll of the feedback conversation has stored its messages.
 */
public interface PollCallback {

    /**
     * hasNew is true when the poll stored messages that were not there before.
     */
    void onPollFinished(boolean hasNew);
}
