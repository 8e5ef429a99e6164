package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.wellatro.lrst.ui.guide.UserGuideAppRecommandedActivity;

/**
 * "Enter" of the guide's app recommendation page: with the tick on, the recommended app's
 * download link (the one the page offers) is opened; then the page answers RESULT_OK and closes.
 */
public class RecommendDetailClickListener implements View.OnClickListener {
    static final String APK_URL = "http://download.server.example/android/app_3.2.0_42227_83.apk";

    final UserGuideAppRecommandedActivity activity;

    public RecommendDetailClickListener(UserGuideAppRecommandedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (UserGuideAppRecommandedActivity.isRecommendEnabled(activity)) {
            // Without an app for the link the error is only logged; the page still closes below.
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(APK_URL)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        // RESULT_OK is returned whether or not the link opened, so the guide moves on either way.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
