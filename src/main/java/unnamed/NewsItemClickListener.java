package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.wellatro.lrst.ui.content.HipuWebViewActivity;
import com.wellatro.lrst.ui.newslist.NewsListView;
import com.wellatro.lrst.ui.newslist.cardWidgets.NewsBaseCardView;

/**
 * A tap on a news row opens the article (a joke opens with the joke options); the row's title
 * turns to the read colour. A tap on an ad opens its landing page.
 */
public class NewsItemClickListener implements AdapterView.OnItemClickListener {
    final NewsListView listView;

    public NewsItemClickListener(NewsListView listView) {
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Anything that is not a NewsListItem, including null, is ignored.
        Object obj = parent.getItemAtPosition(position);
        if (!(obj instanceof NewsListItem)) {
            return;
        }
        NewsListItem item = (NewsListItem) obj;
        if (!(item.data instanceof NewsItem)) {
            return;
        }
        // Ads are handled before the title recolouring, so tapping an ad never changes a title
        // colour. Ad rows from NewsListAdapter always carry AdCardData in extra.
        if (item.docType == DocType.ADVERTISE) {
            openAd(view, (AdCardData) ((NewsItem) item.data).extra);
            return;
        }
        if (view instanceof NewsBaseCardView) {
            ((NewsBaseCardView) view).refreshTitleColor();
        }
        if (item.docType == DocType.JOKE) {
            listView.openNewsWithOptions(item, false, false);
        } else {
            listView.openNews(item, false);
        }
    }

    /**
     * A tap on an ad card reports the click and opens the ad's landing page in the web view,
     * with the ad, so that the page's links and downloads are reported for it.
     */
    private void openAd(View view, AdCardData ad) {
        // Without a landing page the click is neither reported nor opened.
        if (ad == null || TextUtils.isEmpty(ad.url)) {
            return;
        }
        AdTracker.trackEvent(ad, "click");
        HipuWebViewActivity.launch(view.getContext(), ad.url, ad, System.currentTimeMillis());
    }
}
