package unnamed;

/**
 * Told by NewsListView, after a keyword list loaded, which word and channel name it shows
 * (Channel.word, Channel.wordId, Channel.name).
 */
public interface KeywordChannelNameListener {

    /**
     * Listeners read name, word and wordId from the channel passed.
     */
    void onChannelNameChanged(Channel channel);
}
