/*
 * Plain holder pairing one Channel with a linked list of NewsItem entries.
 */
package unnamed;

import java.util.LinkedList;

public class ExploreCardChannelGroup {
	public Channel channel;
	public LinkedList<NewsItem> items;
}
