package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a news list's documents into the list items NewsActivity swipes through. Item i is
 * document i, and its index is that position (the "index" extra a list passes to NewsActivity).
 */
public class NewsListConverter {

    /**
     * @param items the documents, in list order; null gives an empty list
     * @param hasStickyDateHeader whether the list shows a sticky date header (it adds no rows)
     * @param skipUnknown leave out documents of an unknown type
     */
    public static ArrayList<NewsListItem> convert(List<NewsItem> items, boolean hasStickyDateHeader,
            boolean skipUnknown) {
        ArrayList<NewsListItem> result = new ArrayList<NewsListItem>();
        if (items == null) {
            return result;
        }
        for (NewsItem doc : items) {
            // Null documents are always left out, whatever skipUnknown says.
            if (doc == null || (skipUnknown && doc.docType == DocType.UNKNOWN)) {
                continue;
            }
            NewsListItem item = new NewsListItem();
            item.docType = doc.docType;
            item.data = doc;
            // The index is the position in the result, not in the input. For example, with [A,
            // unknown, B] and skipUnknown, B gets index 1.
            item.index = result.size();
            result.add(item);
        }
        return result;
    }
}
