/*
 * Selects a rank tab from the tapped tab's view id, redraws the tabs and reports the chosen tab's
 * text.
 */
package unnamed;

import com.wellatro.lrst.R;

import android.view.View;

import com.wellatro.lrst.ui.explore.card.ExploreCardRank;

public class ExploreCardRankTabClickListener implements View.OnClickListener {
	final ExploreCardRank rank;

	public ExploreCardRankTabClickListener(ExploreCardRank rank) {
		this.rank = rank;
	}

	@Override
	public void onClick(View v) {
		// Set first, even when tabs is null, so any tab tap stops the automatic rotation from
		// redrawing.
		rank.detached = true;
		if (rank.tabs == null)
			return;

		int id = v.getId();
		if (id == R.id.rank_tab_1) {
			rank.selectedTab = 0;
		} else if (id == R.id.rank_tab_2) {
			rank.selectedTab = 1;
		} else if (id == R.id.rank_tab_3) {
			rank.selectedTab = 2;
		}
		// An id other than the three tab ids keeps the current selection, which is still redrawn
		// and reported.
		ExploreCardRank.refreshTabs(rank);
		StatEvents.reportKeyValueEvent(rank.getContext(), "changeRankTab", "rankName", rank.tabViews[rank.selectedTab].getText().toString());
	}
}
