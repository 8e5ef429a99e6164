package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellatro.lrst.ui.navibar.ChannelGroupEditActivity;

/**
 * A tap on a channel of the old group editor takes it out of the group or puts it back. The
 * list's header (the name field) comes first, so positions are shifted by the header count.
 */
public class ChannelEditItemClickListener implements AdapterView.OnItemClickListener {

    final ChannelGroupEditActivity activity;

    public ChannelEditItemClickListener(ChannelGroupEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With one header, a tap at list position 1 is row 0. A tap on the header gives -1, which
        // the adapter ignores.
        int row = position - ChannelGroupEditActivity.getChannelListView(activity).getHeaderViewsCount();
        ChannelGroupEditActivity.getChannelAdapter(activity).toggle(row);
    }
}
