/*
 * Activity shown as a dialog where the reader picks one of four text sizes, flips night mode, or
 * dislikes or reports the current article. startForResult packs the article's ids into the
 * launching intent. onCreate reads the current size and night mode from the application object,
 * chooses a layout, highlights the matching option and copies the intent extras into fields that
 * submitDislike uses later. Size clicks go through applyFontSize, which saves and broadcasts only
 * when the choice differs from savedFontSize. The dislike paths and the night-mode toggle finish
 * with RESULT_OK and an extra that tells the caller what happened.
 */
package com.wellatro.lrst.ui.content;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.ui.HipuBaseActivity;

import unnamed.AccountManager;
import unnamed.DocDatabase;
import unnamed.NewsDislikeRequest;
import unnamed.NewsItem;
import unnamed.Settings2;
import unnamed.StatEvents;
import unnamed.ToastUtils;

public class FontOptionDialog extends HipuBaseActivity {
    private String channelId;
    private int displayType;
    private String docId;
    private String logMeta;
    int savedFontSize;
    int selectedFontSize;
    private int sourceType;

    boolean nightMode = false;
    boolean initialNightMode = false;
    boolean toggledNightMode = false;

    /**
     * Does nothing when the activity is missing or finishing, or when the item is null. The
     * requestCode comes back to the caller's onActivityResult with whatever result this dialog
     * sets.
     */
    public static void startForResult(Activity activity, NewsItem newsItem, int requestCode, int sourceType) {
        if (activity != null && !activity.isFinishing() && newsItem != null) {
            Intent intent = new Intent(activity, FontOptionDialog.class);
            intent.putExtra("docId", newsItem.docId);
            intent.putExtra("channelId", newsItem.channelId);
            intent.putExtra("sourceType", sourceType);
            intent.putExtra("displayType", newsItem.dtype);
            intent.putExtra("log_meta", newsItem.impId);
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(2130968592, 0);
        }
    }

    /**
     * Both sizes start at index 0, and onCreate overwrites savedFontSize from the application
     * before any click can happen.
     */
    public FontOptionDialog() {
        this.savedFontSize = 0;
        this.selectedFontSize = 0;
    }

    // The first and last size options use their own backgrounds; the middle ones share one.
    private void styleFontOption(TextView view, boolean checked) {
        Resources res = getResources();
        int id = view.getId();
        // A checked option takes the highlighted background and chooses only its text colour from
        // nightMode; an unchecked option chooses both background and colour from nightMode.
        if (checked) {
            if (id == 2131231248) {
                view.setBackgroundResource(2130837549);
            } else if (id == 2131231251) {
                view.setBackgroundResource(2130837555);
            } else {
                view.setBackgroundResource(2130837552);
            }
            if (this.nightMode) {
                view.setTextColor(res.getColor(2131427344));
            } else {
                view.setTextColor(res.getColor(2131427348));
            }
        } else if (this.nightMode) {
            if (id == 2131231248) {
                view.setBackgroundResource(2130837550);
            } else if (id == 2131231251) {
                view.setBackgroundResource(2130837556);
            } else {
                view.setBackgroundResource(2130837553);
            }
            view.setTextColor(res.getColor(2131427344));
        } else {
            if (id == 2131231248) {
                view.setBackgroundResource(2130837548);
            } else if (id == 2131231251) {
                view.setBackgroundResource(2130837554);
            } else {
                view.setBackgroundResource(2130837551);
            }
            view.setTextColor(res.getColor(2131427343));
        }
    }

    /**
     * Called with the starting mode in onCreate and with the new mode in onClickToggle.
     */
    private void setNightModeIcon(boolean on) {
        ImageView icon = (ImageView) findViewById(2131231246);
        if (on) {
            icon.setImageResource(2130838138);
        } else {
            icon.setImageResource(2130838137);
        }
    }

    /**
     * Callers pass selectedFontSize, and the guard compares that field with savedFontSize, so
     * clicking the size already in use does nothing. Example: saved is 1 and Large sets selected
     * to 2; the options are restyled, the app fontSize and the font_size setting become 2, saved
     * becomes 2, and the broadcast goes out. A second click on Large then skips everything.
     */
    private void applyFontSize(int size) {
        if (this.selectedFontSize != this.savedFontSize) {
            updateFontOptions(this.selectedFontSize);
            HipuApplication.getInstance().fontSize = size;
            Settings2.putInt("font_size", size);
            this.savedFontSize = this.selectedFontSize;
            Intent intent = new Intent();
            intent.setAction("com.wellatro.lrst.news_activity.font_size_changed");
            sendBroadcast(intent);
        }
    }

    // Highlights the option for the given size index (0 small, 1 middle, 2 large, 3 extra large).
    private void updateFontOptions(int fontSize) {
        TextView smallFont = (TextView) findViewById(2131231248);
        TextView mediumFont = (TextView) findViewById(2131231249);
        TextView largeFont = (TextView) findViewById(2131231250);
        TextView smallLargeFont = (TextView) findViewById(2131231251);
        styleFontOption(smallFont, fontSize == 0);
        styleFontOption(mediumFont, fontSize == 1);
        styleFontOption(largeFont, fontSize == 2);
        styleFontOption(smallLargeFont, fontSize == 3);
    }

    /**
     * reason comes from the callers: 16 from fakeInfoReport, 1 from noInterestReport, or the
     * feedback screen's option extra, which is -1 when that extra is absent. The network check
     * only shows a toast; the request is still built and executed.
     */
    public void submitDislike(int reason) {
        if (!HipuApplication.getInstance().getNetworkAvailable()) {
            ToastUtils.showToastResId(2131296277, false);
        }
        NewsDislikeRequest newsDislikeRequest = new NewsDislikeRequest(null);
        newsDislikeRequest.dislike(this.docId, this.channelId, this.sourceType, reason, true, null, this.logMeta);
        addListener(newsDislikeRequest);
        newsDislikeRequest.execute();
        // The local removal runs right after execute without waiting for the request: the doc is
        // marked deleted in AccountManager, stored in lastError and removed from DocDatabase under
        // its displayType.
        AccountManager.getInstance().addDeletedDoc(this.docId);
        StatEvents.reportDeleteNews(this, this.docId, this.channelId, "newsContentView", reason, null);
        HipuApplication.getInstance().lastError = this.docId;
        DocDatabase.deleteDoc(this.docId, this.displayType);
        // The delete extra tells the launching screen that the article was removed.
        Intent data = new Intent();
        data.putExtra("delete", true);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Request code 102 routes the feedback screen's chosen option back through onActivityResult,
     * which submits it as the dislike reason.
     */
    public void detailReport(View view) {
        Intent intent = new Intent(this, DocFeedbackActivity.class);
        intent.putExtra("docId", this.docId);
        intent.putExtra("channelId", this.channelId);
        startActivityForResult(intent, 102);
        StatEvents.reportEvent(this, "clickDislikeInDoc");
    }

    public void fakeInfoReport(View view) {
        ToastUtils.showToastResId(2131296600, true);
        StatEvents.reportEvent(this, "clickDislikeInDoc");
        submitDislike(16);
    }

    public void noInterestReport(View view) {
        ToastUtils.showToastResId(2131296599, true);
        StatEvents.reportEvent(this, "clickDislikeInDoc");
        submitDislike(1);
    }

    /**
     * Only a 102 result with RESULT_OK and non-null data triggers a dislike; a cancelled feedback
     * screen leaves this dialog open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102) {
            if (resultCode == RESULT_OK && data != null) {
                submitDislike(data.getIntExtra("option", -1));
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same transition pair as onCancel and onPause.
        overridePendingTransition(2130968580, 2130968599);
    }

    public void onCancel(View view) {
        finish();
        overridePendingTransition(2130968580, 2130968599);
    }

    public void onClickLarge(View view) {
        // selectedFontSize must be set before the call, because applyFontSize compares this field,
        // not its argument, with savedFontSize.
        this.selectedFontSize = 2;
        applyFontSize(this.selectedFontSize);
    }

    public void onClickMiddle(View view) {
        this.selectedFontSize = 1;
        applyFontSize(this.selectedFontSize);
    }

    public void onClickSLarge(View view) {
        this.selectedFontSize = 3;
        applyFontSize(this.selectedFontSize);
    }

    public void onClickSmall(View view) {
        this.selectedFontSize = 0;
        applyFontSize(this.selectedFontSize);
    }

    public void onClickToggle(View view) {
        // The new mode is always the opposite of the mode at creation, which works because the
        // dialog finishes right after a single toggle. pageLoading is flipped alongside nightMode,
        // the setting stores the choice, and the nightModeChanged extra reports the change to the
        // caller.
        this.toggledNightMode = !this.initialNightMode;
        setNightModeIcon(this.toggledNightMode);
        HipuApplication.getInstance().nightMode = this.toggledNightMode;
        HipuApplication.getInstance().pageLoading = !HipuApplication.getInstance().pageLoading;
        Settings2.putBoolean("nightMode", HipuApplication.getInstance().nightMode);
        Intent intent = new Intent();
        intent.putExtra("nightModeChanged", 1);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so it is already set while the base class's onCreate
        // runs.
        this.pageName = "uiFontOption";
        super.onCreate(savedInstanceState);
        this.showShadow = false;
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Night mode is read only here, so the layout and all option styling follow this value for
        // the dialog's whole life.
        this.nightMode = HipuApplication.getInstance().nightMode;
        if (this.nightMode) {
            setContentView(2130903312);
        } else {
            setContentView(2130903311);
        }
        this.savedFontSize = HipuApplication.getInstance().fontSize;
        this.initialNightMode = this.nightMode;
        // A stored size outside 0 to 3 leaves every option unchecked.
        updateFontOptions(this.savedFontSize);
        setNightModeIcon(this.initialNightMode);
        if (HipuApplication.getInstance().getDisplayMetrics2().widthPixels < 481) {
            ((TextView) findViewById(2131231247)).setText(getString(2131296365));
        }
        Intent intent = getIntent();
        // An intent with close set only finishes, so docId and the other fields keep their
        // defaults.
        if (intent.getBooleanExtra("close", false)) {
            finish();
            return;
        }
        this.docId = intent.getStringExtra("docId");
        this.channelId = intent.getStringExtra("channelId");
        // Missing extras default to -1 for sourceType and 0 for displayType, and these values go
        // straight into the dislike request and the database delete.
        this.sourceType = intent.getIntExtra("sourceType", -1);
        this.displayType = intent.getIntExtra("displayType", 0);
        this.logMeta = intent.getStringExtra("log_meta");
        StatEvents.reportEvent(this, "PageFontOptionDialog");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets a running instance be closed by a new intent carrying close; any other new intent
        // is ignored, and the fields read in onCreate are kept.
        if (intent.getBooleanExtra("close", false)) {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(2130968580, 2130968599);
    }
}
