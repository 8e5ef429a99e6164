/*
 * Receives every request outcome a news list sends through apiListener, recording the finish time
 * each time. DocContentRequest results go to applyBatchResult and leave loading untouched. Other
 * tasks clear loading, then go to onFetchResult on result code 0. Any other code instead notifies
 * listeners with a message and calls onError.
 */
package unnamed;

import com.wellatro.lrst.util.NotifyService;

import java.util.Date;

class NewsListRequestListener implements TaskListener {
    final NewsListBase owner;

    NewsListRequestListener(NewsListBase owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        this.owner.notifyListeners(this.owner.startPos, false, -1);
    }

    @Override
    public void onFinish(Task task) {
        Date now = new Date();
        this.owner.lastFetchTime = now.getTime();

        if ((task instanceof DocContentRequest)) {
            this.owner.applyBatchResult((DocContentRequest) task);
            return;
        }

        int resultCode = task.getResult().getCode();
        this.owner.loading = false;
        if (resultCode == 0) {
            Logger2.debug(NewsListBase.LOG_TAG, "fetch news list success.");

            this.owner.onFetchResult(task);
        } else {
            Logger2.debug(NewsListBase.LOG_TAG, "fetch news list failed.");
            int msgResId = 2131296283;
            // Code 3 picks a different message from every other failure code.
            if (resultCode == 3)
                msgResId = 2131296278;

            // A PopularNewsList shows the failure only while NotifyService.isWorkDone() is false.
            if ((this.owner instanceof PopularNewsList)) {

                if (!NotifyService.isWorkDone())
                    this.owner.notifyListeners(this.owner.startPos, false, msgResId);

            } else
                this.owner.notifyListeners(this.owner.startPos, false,
                        msgResId);

            this.owner.onError(task);
        }
    }

    @Override
    public void onStart(Task task) {
    }
}
