/*
 * Advances the rank's selected tab around three positions, e.g. 2 becomes (2+1)%3 = 0, then
 * redraws the tabs unless the rank is detached.
 */
package unnamed;

import com.wellatro.lrst.ui.explore.card.ExploreCardRank;

public class ExploreCardRankRotateTask implements Runnable {
	final ExploreCardRank rank;

	public ExploreCardRankRotateTask(ExploreCardRank rank) {
		this.rank = rank;
	}

	@Override
	public void run() {
		rank.selectedTab = (rank.selectedTab + 1) % 3;
		// The index still moves while detached; only the redraw is skipped.
		if (rank.detached)
			return;
		ExploreCardRank.refreshTabs(rank);
	}
}
