package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.newslist.NewsListView;
import com.wellatro.lrst.ui.newslist.cardWidgets.BaikeCardView;
import com.wellatro.lrst.ui.newslist.cardWidgets.FunctionCardView;
import com.wellatro.lrst.ui.newslist.cardWidgets.HotSearchCardView;
import com.wellatro.lrst.ui.newslist.cardWidgets.JokeCardView;
import com.wellatro.lrst.ui.newslist.cardWidgets.NewsBaseCardView;
import com.wellatro.lrst.ui.newslist.cardWidgets.PKCardView;
import com.wellatro.lrst.ui.newslist.cardWidgets.TestingCardView;
import com.wellatro.lrst.ui.newslist.cardWidgets.ad.AdBaseCardView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Adapter of a NewsListView: turns the documents of its NewsListBase into rows (NewsListItem) and
 * draws each with a news card. A news document is one row; the documents of a NEWSLIST group are
 * one row each. Showing a row near the end asks the list for its next page.
 *
 * Jokes, yes/no questions (PK), testing, baike, hot-search and function documents are one row
 * each, drawn by their own card (specialCard), ads by their template's ad card (adView);
 * documents of the other kinds (channels) are left out of the rows.
 */
public class NewsListAdapter extends BaseAdapter {

    /** Rows from the end at which the next page is asked for. */
    private static final int LOAD_AHEAD = 3;

    final NewsListView listView;
    private ScrollDividerHelper scrollHelper;
    private NewsListBase dataSource;
    private String channelId;
    /** The list's source type, the list type the joke cards report their likes with. */
    private int sourceType;
    /**
     * The default is true, so rows reach the next page before setData is called.
     */
    private boolean loadMore = true;
    private final ArrayList<NewsListItem> rows = new ArrayList<NewsListItem>();

    public NewsListAdapter(NewsListView listView) {
        this.listView = listView;
    }

    public void setScrollHelper(ScrollDividerHelper scrollHelper) {
        this.scrollHelper = scrollHelper;
    }

    /**
     * @param sourceType the list's source type (the joke cards send it with their likes)
     * @param hasStickyDateHeader whether the list shows a sticky date header (it adds no rows)
     * @param loadMore whether showing the last rows asks for the next page
     */
    public void setData(NewsListBase dataSource, int sourceType, String channelId,
            boolean hasStickyDateHeader, boolean loadMore) {
        this.dataSource = dataSource;
        this.channelId = channelId;
        this.sourceType = sourceType;
        this.loadMore = loadMore;
        buildRows();
    }

    /**
     * The rows are rebuilt from the list's documents before the views are told.
     */
    @Override
    public void notifyDataSetChanged() {
        // The rows must be rebuilt before super is told, so that getCount and getView already see
        // the new rows.
        buildRows();
        super.notifyDataSetChanged();
    }

    private void buildRows() {
        // With no data source the adapter is empty.
        rows.clear();
        if (dataSource == null) {
            return;
        }
        LinkedList<NewsItem> docs = dataSource.getItems();
        for (int i = 0; i < docs.size(); i++) {
            NewsItem doc = docs.get(i);
            if (doc == null) {
                continue;
            }
            if (doc.docType == DocType.NEWS) {
                NewsListItem row = newRow(doc, DocType.NEWS, i);
                // rangeStart..rangeEnd is the half-open span of rows made from one list document.
                // A single document at row n gets [n, n+1).
                row.rangeStart = rows.size();
                row.rangeEnd = rows.size() + 1;
                rows.add(row);
            } else if (doc.docType == DocType.NEWSLIST && doc.newsGroup != null) {
                List<NewsItem> group = doc.newsGroup.getNewsItems();
                int start = rows.size();
                for (int j = 0; j < group.size(); j++) {
                    // Group rows carry their position inside the group as index, not the
                    // document's position in the list.
                    NewsListItem row = newRow(group.get(j), DocType.NEWSLIST, j);
                    row.rawTitle = doc.title;
                    rows.add(row);
                }
                // The end is known only after all group rows are added, so the range is set in a
                // second pass. For example, 3 rows starting at row 5 each get [5, 8). An empty
                // group adds no rows.
                for (int j = start; j < rows.size(); j++) {
                    rows.get(j).rangeStart = start;
                    rows.get(j).rangeEnd = rows.size();
                }
            } else if (cardTypeOf(doc) != null) {
                NewsListItem row = newRow(doc, doc.docType, i);
                row.displayType = cardTypeOf(doc);
                row.rangeStart = rows.size();
                row.rangeEnd = rows.size() + 1;
                rows.add(row);
            } else if (doc.docType == DocType.ADVERTISE && doc.extra instanceof AdCardData
                    && adDisplayTypeOf((AdCardData) doc.extra) != null) {
                NewsListItem row = newRow(doc, DocType.ADVERTISE, i);
                row.displayType = adDisplayTypeOf((AdCardData) doc.extra);
                row.rangeStart = rows.size();
                row.rangeEnd = rows.size() + 1;
                rows.add(row);
            }
        }
    }

    private static NewsListItem newRow(NewsItem doc, DocType docType, int index) {
        NewsListItem row = new NewsListItem();
        row.docType = docType;
        row.data = doc;
        row.index = index;
        row.description = doc.summary;
        // This is the news default. Card and ad rows overwrite it, so displayType is never null.
        row.displayType = displayTypeOf(doc);
        return row;
    }

    /**
     * Three or more images give the multi-image card, the gallery layout the big cover, one
     * image the thumbnail card, none the text card.
     */
    static ItemDisplayType displayTypeOf(NewsItem doc) {
        // The image count is checked before the cover. Three or more image_urls give the
        // multi-image card even without a cover, and the gallery layout needs a cover.
        if (doc.imageUrls != null && doc.imageUrls.size() >= 3) {
            return ItemDisplayType.NEWS_MULTI_IMAGE;
        }
        if (TextUtils.isEmpty(doc.image)) {
            return ItemDisplayType.NEWS_NO_IMAGE;
        }
        if (doc.layoutType == 3) {
            return ItemDisplayType.NEWS_BIG_IMAGE;
        }
        return ItemDisplayType.NEWS_ONE_IMAGE;
    }

    /**
     * The card of a special document, null for the kinds without one. A PK, testing, baike,
     * hot-search or function document needs its card data in extra.
     */
    static ItemDisplayType cardTypeOf(NewsItem doc) {
        switch (doc.docType) {
            case JOKE:
                return ItemDisplayType.JOKE;
            case YES_NO_QUESTION:
                return doc.extra instanceof PkCardData ? ItemDisplayType.PK : null;
            case TESTING:
                return doc.extra instanceof TestingCardData ? ItemDisplayType.TESTING : null;
            case BAIKE:
                return doc.extra instanceof BaikeCardData ? ItemDisplayType.BAIKE : null;
            case HOT_SEARCH:
                return doc.extra instanceof HotSearchData ? ItemDisplayType.HOT_SEARCH : null;
            case FUNCTION:
                return doc.extra instanceof FunctionCardData ? ItemDisplayType.FUNCTION : null;
            default:
                return null;
        }
    }

    /**
     * The ad card of the ad's template: 1 text, 2 wide image, 3 and 4 image cards (their "x"
     * three-image app cards when the ad has a download plan), 5 app, 10 app with a second image.
     * Null for other templates, whose ads are left out.
     */
    static ItemDisplayType adDisplayTypeOf(AdCardData ad) {
        // A non-empty planId selects the "x" variants of templates 3 and 4.
        boolean app = !TextUtils.isEmpty(ad.planId);
        switch (ad.template) {
            case 1:
                return ItemDisplayType.AD_BASED;
            case 2:
                return ItemDisplayType.AD_2X;
            case 3:
                return app ? ItemDisplayType.AD_3X : ItemDisplayType.AD_3;
            case 4:
                return app ? ItemDisplayType.AD_4X : ItemDisplayType.AD_4;
            case 5:
                return ItemDisplayType.AD_APP5;
            case 10:
                return ItemDisplayType.AD_10;
            default:
                return null;
        }
    }

    /**
     * Removes the row at position, and its document from the list, after the row was dismissed.
     */
    public void refreshItem(int position) {
        // Positions outside the rows are ignored.
        if (position < 0 || position >= rows.size()) {
            return;
        }
        NewsListItem row = rows.get(position);
        if (dataSource != null && row.data instanceof NewsItem) {
            dataSource.removeItem(((NewsItem) row.data).docId);
        }
        // The rows are rebuilt from the list, so the row goes away only if the list dropped the
        // document.
        notifyDataSetChanged();
    }

    /**
     * Whether the document is shown in the list positions first..last (both inclusive, counted as
     * the ListView counts them, with its header views). A last below first means the whole list.
     */
    public boolean updateDoc(String docId, int first, int last) {
        if (docId == null) {
            return false;
        }
        int from = 0;
        // With no rows, to is -1 and nothing is searched.
        int to = rows.size() - 1;
        if (last >= first) {
            ListView lv = listView.getRefreshableView();
            int headers = lv != null ? lv.getHeaderViewsCount() : 0;
            // Header views come before row 0. For example, first 2, last 6 and one header search
            // rows 1 to 5.
            from = Math.max(0, first - headers);
            to = Math.min(rows.size() - 1, last - headers);
        }
        for (int i = from; i <= to; i++) {
            Object data = rows.get(i).data;
            if (data instanceof NewsItem && docId.equals(((NewsItem) data).docId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        if (position < 0 || position >= rows.size()) {
            return null;
        }
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever rows are rebuilt.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // There is one view type per ItemDisplayType. getItemViewType uses the ordinal, which is
        // always below this count.
        return ItemDisplayType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).displayType.ordinal();
    }

    private static int layoutOf(ItemDisplayType type) {
        switch (type) {
            case NEWS_ONE_IMAGE:
                return R.layout.news_card_small_image;
            case NEWS_BIG_IMAGE:
                return R.layout.news_card_big_image;
            case NEWS_MULTI_IMAGE:
                return R.layout.news_card_multi_image;
            case JOKE:
                return R.layout.joke_card;
            case PK:
                return R.layout.pk_card;
            case TESTING:
                return R.layout.testing_card;
            case BAIKE:
                return R.layout.baike_card;
            case HOT_SEARCH:
                return R.layout.hot_search_card;
            case FUNCTION:
                return R.layout.function_card;
            case AD_BASED:
                return R.layout.ad_card_template_based;
            case AD_2X:
                return R.layout.ad_card_template_2x;
            case AD_3:
                return R.layout.ad_card_template_3;
            case AD_3X:
                return R.layout.ad_card_template_3x;
            case AD_4:
                return R.layout.ad_card_template_4;
            case AD_4X:
                return R.layout.ad_card_template_4x;
            case AD_APP5:
                return R.layout.ad_card_template_5;
            case AD_10:
                return R.layout.ad_card_template_10;
            default:
                // NEWS_NO_IMAGE and any type without a case get the text card.
                return R.layout.news_card_no_image;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsListItem row = rows.get(position);
        // Ads are recognised by docType before any display type is looked at.
        if (row.docType == DocType.ADVERTISE) {
            return adView(position, row, convertView, parent);
        }
        View view = convertView;
        View card = specialCard(position, row, convertView, parent);
        if (card == null) {
            // A recycled view of another kind is replaced before it is cast.
            if (!(view instanceof NewsBaseCardView)) {
                view = LayoutInflater.from(parent.getContext()).inflate(layoutOf(row.displayType), parent, false);
            }
            card = view;
            ((NewsBaseCardView) card).setItemData(listView, position, row, position > 0, false, channelId, row.index);
        }
        card.setTag(row);

        // The next page is asked for only on the last LOAD_AHEAD rows (17 to 19 of 20), and not
        // while scrolling up. It is also skipped while a fetch is running or the end is reached,
        // so binding several of these rows starts one fetch.
        if (loadMore && dataSource != null && position >= rows.size() - LOAD_AHEAD
                && listView.isLoadingContent()
                && (scrollHelper == null || !scrollHelper.isScrollingUp())
                && !dataSource.isEndReached() && !dataSource.isLoading()) {
            dataSource.fetchNextPage();
        }
        return card;
    }

    /**
     * The card of a joke, PK, testing, baike, hot-search or function row, bound to the row; null for the
     * other rows. convertView is reused when it is the row's card kind.
     */
    private View specialCard(int position, NewsListItem row, View convertView, ViewGroup parent) {
        Class<?> kind;
        switch (row.displayType) {
            case JOKE:
                kind = JokeCardView.class;
                break;
            case PK:
                kind = PKCardView.class;
                break;
            case TESTING:
                kind = TestingCardView.class;
                break;
            case BAIKE:
                kind = BaikeCardView.class;
                break;
            case HOT_SEARCH:
                kind = HotSearchCardView.class;
                break;
            case FUNCTION:
                kind = FunctionCardView.class;
                break;
            default:
                return null;
        }
        View view = convertView;
        // isInstance is false for a null convertView, so a new card is inflated.
        if (!kind.isInstance(view)) {
            view = LayoutInflater.from(parent.getContext()).inflate(layoutOf(row.displayType), parent, false);
        }
        if (view instanceof JokeCardView) {
            ((JokeCardView) view).setItemData(listView, position, row, position > 0, channelId, sourceType);
        } else if (view instanceof PKCardView) {
            ((PKCardView) view).setItemData(listView, position, row, channelId, layoutOf(row.displayType));
        } else if (view instanceof TestingCardView) {
            ((TestingCardView) view).setItemData(listView, row);
        } else if (view instanceof BaikeCardView) {
            ((BaikeCardView) view).setItemData(listView, row);
        } else if (view instanceof HotSearchCardView) {
            ((HotSearchCardView) view).setItemData(listView, row);
        } else if (view instanceof FunctionCardView) {
            ((FunctionCardView) view).setItemData(listView, row);
        }
        return view;
    }

    /**
     * An ad row: its template's card, whose tracker view holds the ad so that showing it reports
     * the ad's "view" event.
     */
    private View adView(int position, NewsListItem row, View convertView, ViewGroup parent) {
        View view = convertView;
        if (!(view instanceof AdBaseCardView)) {
            view = LayoutInflater.from(parent.getContext()).inflate(layoutOf(row.displayType), parent, false);
        }
        AdBaseCardView card = (AdBaseCardView) view;
        card.setItemData(listView, position, row, position > 0, false);
        View tracker = card.findViewById(R.id.ad_tracker);
        // A card layout without a tracker view is still shown, without the ad in a tag.
        if (tracker != null) {
            tracker.setTag(card.adData);
        }
        card.setTag(row);
        return card;
    }
}
