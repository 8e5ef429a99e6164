/*
 * Runs in the background to pick up to 20 unloaded news items after a given document. It passes
 * them to AdUploader.upload and requests their bodies with an offline DocContentRequest. That
 * request reports to the owner's apiListener, whose applyBatchResult merges the bodies and may
 * chain the next run. The prefetching flag stays set while a request is out.
 */
package unnamed;

import android.os.AsyncTask;

class NewsPrefetchTask extends AsyncTask<String, Void, Integer> {
    final NewsListBase owner;

    NewsPrefetchTask(NewsListBase owner) {
        this.owner = owner;
    }

    protected Integer prefetchInBackground(String[] params) {
        String lastDocId = params[0];
        // -1 is returned only for an empty list; every other path returns null.
        if ((this.owner.items == null) || (this.owner.items.size() < 1)) {
            return Integer.valueOf(-1);
        }
        try {
            // index of the last prefetched document, 0 when it is not found
            int start = 0;
            if (lastDocId != null) {
                for (int j = 0; j < this.owner.items.size(); j++) {
                    NewsItem item = this.owner.items.get(j);
                    // A null entry ends the search, leaving start at 0.
                    if (item == null) {
                        break;
                    }
                    String docId = item.docId;
                    if ((docId != null) && (docId.equals(lastDocId))) {
                        start = j;
                        break;
                    }
                }
            }

            Logger2.debug(NewsListBase.LOG_TAG, "prefetch start pos:" + start);
            NewsItem[] candidates = new NewsItem[20];
            // Scanning begins after start, so item 0 is never a candidate. For example, a match at
            // index 9 checks from index 10 until 20 candidates are found or the list ends.
            int i = start + 1;
            int count = 0;
            while ((i < this.owner.items.size()) && (count < 20)) {
                NewsItem item = this.owner.items.get(i);
                // Items with dtype 10 or 20 are excluded.
                if ((item != null) && (item.docType == DocType.NEWS) && (!item.contentLoaded)
                        && (item.dtype != 10) && (item.dtype != 20)) {
                    candidates[count] = item;
                    count++;
                }
                i++;

            }

            if (count != 0)
                AdUploader.upload(candidates);
            // Slots past fetchCount stay null; the full 20-slot array is sent.
            String[] docIds = new String[20];
            int fetchCount = 0;
            int m = 0;

            while (m < count) {
                NewsItem item = candidates[m];
                if ((item != null) && (!item.contentLoaded)) {
                    docIds[fetchCount] = item.docId;
                    fetchCount++;

                }
                m++;
            }


            if (fetchCount > 0) {
                DocContentRequest request = new DocContentRequest(this.owner.apiListener);
                request.setParams(docIds, true, true);
                request.setOfflineDownload();
                request.execute();
                this.owner.prefetching = true;

            } else {
                // With nothing to fetch the chain ends here, so a later prefetchAfter can start a
                // new one.
                this.owner.prefetching = false;
            }

        } catch (IndexOutOfBoundsException e) {
        }
        return null;
    }

    @Override
    protected Integer doInBackground(String... params) {
        return prefetchInBackground(params);
    }
}
