package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatro.lrst.ui.newslist.cardWidgets.PKCardView;

/**
 * Receiver of a PKCardView for the "com.wellatro.topicpkcardView" broadcast, sent when a vote on
 * a question was cast elsewhere. When the broadcast's "docid" is the card's question, the card
 * shows its result button instead of the vote buttons.
 */
public class PkVoteReceiver extends BroadcastReceiver {
    final PKCardView card;

    public PkVoteReceiver(PKCardView card) {
        this.card = card;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NewsItem article = PKCardView.getArticle(card);
        String docId = intent.getStringExtra("docid");
        // A card without an article or a broadcast without docid changes nothing; only the card
        // with the matching question switches.
        if (article != null && docId != null && docId.equals(article.docId)) {
            PKCardView.applyResultVisibility(card, true);
        }
    }
}
