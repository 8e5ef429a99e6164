/*
 * Full-screen page that recommends another app. When the fixed download-link string is non-empty,
 * the image button and the skip text get click listeners. Otherwise both are hidden and a
 * ProceedRunnable fires after 2 seconds. The recommendEnabled flag is read and written only
 * through the static accessors, so helper classes can reach it.
 */
package com.wellatro.lrst.ui.guide;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.HipuBaseActivity;

import unnamed.RecommendImageClickListener;
import unnamed.RecommendDetailClickListener;
import unnamed.ProceedRunnable;

public class UserGuideAppRecommandedActivity extends HipuBaseActivity {
    public static boolean isRecommendEnabled(UserGuideAppRecommandedActivity recommandedActivity) {
        return recommandedActivity.recommendEnabled;
    }

    private boolean recommendEnabled = true;
    /**
     * Returns the value it stores, so a caller can assign and test in one expression.
     */
    public static boolean setRecommendEnabled(UserGuideAppRecommandedActivity recommandedActivity,
                                              boolean recommendEnabled) {
        recommandedActivity.recommendEnabled = recommendEnabled;
        return recommendEnabled;
    }
    
    @Override
    public void onBackPressed() {
        // Leaving with back always reports RESULT_OK; the result is set before the page finishes.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requested after super.onCreate but before setContentView, which is the point from which
        // window features can no longer be requested.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_app_rec_guide);

        ImageView guideRecImageView = (ImageView) findViewById(R.id.guide_rec_image);
        final boolean hasDetail = !TextUtils.isEmpty("http://download.server.example/android/app_3.2.0_42227_83.apk");
        ImageView guideRecImageButton = (ImageView) findViewById(R.id.guide_rec_image_button);
        if (hasDetail) {
            guideRecImageButton.setOnClickListener(new RecommendImageClickListener(this,
                        guideRecImageButton));
        } else {
            guideRecImageButton.setVisibility(View.GONE);
        }
        TextView tv = (TextView) findViewById(R.id.guide_skip);
        if (hasDetail) {
            tv.setOnClickListener(new RecommendDetailClickListener(this));
        } else {
            tv.setVisibility(View.GONE);
            Handler handler = new Handler();
            handler.postDelayed(new ProceedRunnable(this), 2000);
        }
    }
}
