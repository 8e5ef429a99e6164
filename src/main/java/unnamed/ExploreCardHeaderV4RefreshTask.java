/*
 * Runnable that, each time it runs, calls ExploreCardHeaderV4.advancePage on the header it was
 * built with.
 */
package unnamed;

import com.wellatro.lrst.ui.explore.card.ExploreCardHeaderV4;

public class ExploreCardHeaderV4RefreshTask implements Runnable {
	final ExploreCardHeaderV4 header;

	public ExploreCardHeaderV4RefreshTask(ExploreCardHeaderV4 header) {
		this.header = header;
	}

	@Override
	public void run() {
		ExploreCardHeaderV4.advancePage(header);
	}
}
