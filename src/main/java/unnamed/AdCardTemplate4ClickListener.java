/*
 * Starts the ad's package download when an AdCardTemplate4 card is clicked, picking the direct or
 * APK download by a feature flag; unlike the other ad click listeners here, it has no repeat-click
 * throttle.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.wellatro.lrst.ui.newslist.cardWidgets.ad.AdCardTemplate4;

public class AdCardTemplate4ClickListener implements View.OnClickListener {
    final AdCardTemplate4 template;

    public AdCardTemplate4ClickListener(AdCardTemplate4 template) {
        this.template = template;
    }

    @Override
    public void onClick(View view) {
       String apkName = template.adData.downloadUrl + ".apk";
        // Both download calls are skipped when planId is null or empty.
        if (!TextUtils.isEmpty(template.adData.planId))
            if (AppFeatureFlags.directDownload)
                AdTracker.startDownload(template.getContext(), template.adData);
            else
                AdTracker.startApkDownload(template.getContext(), template.adData, template.adData.downloadUrl, apkName);
    }
}
