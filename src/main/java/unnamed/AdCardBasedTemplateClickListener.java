/*
 * Starts the download of an ad's package when a template-based ad card is clicked, choosing
 * between two download calls by a feature flag. A click less than two seconds after the last
 * accepted one is dropped.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.wellatro.lrst.ui.newslist.cardWidgets.ad.AdCardBasedTemplate;

public class AdCardBasedTemplateClickListener implements View.OnClickListener {
    final AdCardBasedTemplate template;
    /**
     * Zero until the first accepted click, so the first click passes the two-second check.
     */
    private long lastClickTime;

    public AdCardBasedTemplateClickListener(AdCardBasedTemplate template) {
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
        // With a null or empty planId nothing is downloaded, yet the click has already reset the
        // two-second window.
        if (!TextUtils.isEmpty(template.adData.planId)) {
            if (AppFeatureFlags.directDownload)
                AdTracker.startDownload(template.getContext(), template.adData);
            else
                AdTracker.startApkDownload(template.getContext(), template.adData, template.adData.downloadUrl, apkName);
        }
    }
}
