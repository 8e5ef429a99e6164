package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.lists.ContentListActivity;
import com.wellatro.lrst.ui.newslist.cardWidgets.HotSearchCardView;
import com.wellatro.lrst.ui.search.SearchChannelActivity;

/**
 * Click listener shared by the views of a HotSearchCardView. A keyword (its container carries the
 * HotSearchItem as its tag) opens the news list of that keyword; the "more" link opens the search
 * screen. The card must be hosted in an Activity.
 */
public class HotSearchClickListener implements View.OnClickListener {
    final HotSearchCardView card;

    public HotSearchClickListener(HotSearchCardView card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        // The cast fails unless the card's context is an Activity.
        Activity activity = (Activity) card.getContext();
        Object tag = v.getTag();
        // The tag is tested before the id, so a view tagged with a HotSearchItem counts as a
        // keyword whatever its id.
        if (tag instanceof HotSearchItem) {
            HotSearchItem item = (HotSearchItem) tag;
            Channel channel = new Channel();
            // The keyword serves as both the channel's name and its search word.
            channel.name = item.word;
            channel.word = item.word;
            ContentListActivity.launch(activity, channel, 3, item.word);
            StatEvents.reportKeyValueEvent(activity, "hotSearchKeyword", "word", item.word);
        } else if (v.getId() == R.id.tv_load_more) {
            Intent intent = new Intent(activity, SearchChannelActivity.class);
            activity.startActivity(intent);
            StatEvents.reportEvent(activity, "hotSearchMore");
        }
    }
}
