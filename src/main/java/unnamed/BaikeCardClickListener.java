package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.wellatro.lrst.ui.content.HipuWebViewActivity;
import com.wellatro.lrst.ui.newslist.cardWidgets.BaikeCardView;

/**
 * Click listener shared by the views of a BaikeCardView: each carries the url of its page as its
 * tag, which opens in the web view. A view without a url opens nothing.
 */
public class BaikeCardClickListener implements View.OnClickListener {
    final BaikeCardView card;

    public BaikeCardClickListener(BaikeCardView card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // A tag that is missing, is not a String, or is empty opens nothing and reports no click.
        if (!(tag instanceof String) || TextUtils.isEmpty((String) tag)) {
            return;
        }
        Context context = card.getContext();
        Intent intent = new Intent(context, HipuWebViewActivity.class);
        intent.putExtra("url", (String) tag);
        context.startActivity(intent);
        // The click is counted only once the web view has been started.
        StatEvents.reportEvent(context, "baikeClick");
    }
}
