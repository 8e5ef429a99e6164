package unnamed;

import android.view.View;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.newslist.cardWidgets.NewsBaseCardView;

/**
 * Result of subscribing the channel a news card recommends: on success the card's subscribe
 * button goes away; on failure a network error shows and the button can be tapped again.
 */
public class RecommendCallback implements ChannelSubscribeCallback {
    final NewsBaseCardView card;

    public RecommendCallback(NewsBaseCardView card) {
        this.card = card;
    }

    @Override
    public void onResult(int errorCode, Channel... channels) {
        // 0 means the subscription went through.
        if (errorCode == 0) {
            if (card.dislikeButton != null) {
                card.dislikeButton.setVisibility(View.GONE);
            }
        } else {
            // Reset so the card accepts another tap after the failure.
            card.dislikeSent = false;
            ToastUtils.showToastResId(R.string.network_error, false);
        }
    }
}
