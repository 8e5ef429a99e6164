package unnamed;

/**
 * Page of a news channel (and of the fixed first page): the channel's news list.
 */
public class NewsChannelFragment extends ChannelContentFragment {
}
