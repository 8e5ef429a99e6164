package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellatro.lrst.ui.navibar.ChannelListActivity;

/**
 * A tap on a recommended channel adds it to my channels (the end of the grid), takes it out of
 * the candidates with their animation and then leaves the screen for it.
 */
public class CandidateItemClickListener implements AdapterView.OnItemClickListener {

    final ChannelListActivity activity;

    public CandidateItemClickListener(ChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CandidateAdapter candidates = ChannelListActivity.getCandidateAdapter(activity);
        // getItem returns null for an out-of-range position, and the tap is then ignored.
        Channel channel = candidates.getItem(position);
        if (channel == null) {
            return;
        }
        // The channel is taken out of the candidates before it joins the grid, so it is never
        // listed in both.
        candidates.removeAnimated(view, position);
        ChannelListActivity.getGridAdapter(activity).addChannel(channel);
        activity.selectChannel(channel.id, true);
    }
}
