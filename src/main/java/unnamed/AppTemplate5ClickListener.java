/*
 * Starts the download of an ad's package when an AdAppTemplate5 card is clicked, choosing between
 * two download calls by a feature flag. A click less than two seconds after the last accepted one
 * is dropped.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.wellatro.lrst.ui.newslist.cardWidgets.ad.AdAppTemplate5;

public class AppTemplate5ClickListener implements View.OnClickListener {
    final AdAppTemplate5 template;
    /**
     * Zero until the first accepted click, so the first click passes the two-second check.
     */
    private long lastClickTime;

    public AppTemplate5ClickListener(AdAppTemplate5 template) {
        this.template = template;
    }

    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        long elapsed = now - this.lastClickTime;
        // ignore repeated clicks within two seconds
        if (elapsed < 2000L)
            return;
        this.lastClickTime = now;
        String apkName = template.adData.downloadUrl + ".apk";
        // Without a planId the click is swallowed, though it still restarts the two-second window.
        if (!TextUtils.isEmpty(template.adData.planId)) {
                if (AppFeatureFlags.directDownload)
                    AdTracker.startDownload(template.getContext(), template.adData);
                else
                    AdTracker.startApkDownload(template.getContext(), template.adData, template.adData.downloadUrl, apkName);
        }
    }
}
