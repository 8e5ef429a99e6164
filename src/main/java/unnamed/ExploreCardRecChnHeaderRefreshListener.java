/*
 * Refreshes the header's channel and spins its icon once, 0 to 360 degrees over 300 ms; nothing
 * happens while channel is null.
 */
package unnamed;

import android.view.View;
import android.view.animation.RotateAnimation;

import com.wellatro.lrst.ui.explore.card.ExploreCardRecChnHeader;

public class ExploreCardRecChnHeaderRefreshListener implements View.OnClickListener {
	final ExploreCardRecChnHeader header;

	public ExploreCardRecChnHeaderRefreshListener(ExploreCardRecChnHeader header) {
		this.header = header;
	}

	@Override
	public void onClick(View v) {
		if (header.channel != null) {
			header.channel.refresh();
			// The pivot is the icon's current centre in pixels, e.g. a 48 by 48 icon turns about
			// (24, 24); an icon not yet laid out has size 0 and turns about its corner.
			float cy = header.iconView.getHeight() / 2.0f;
			float cx = header.iconView.getWidth() / 2.0f;
			RotateAnimation anim = new RotateAnimation(0, 360, cx, cy);
			anim.setDuration(300);
			header.iconView.startAnimation(anim);
		}
	}
}
