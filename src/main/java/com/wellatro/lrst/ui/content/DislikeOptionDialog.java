/*
 * Offers reasons for disliking a document and returns the chosen one to the caller as an "option"
 * extra. Three buttons finish at once with options 1, 7 and 8. The fourth opens
 * DocFeedbackActivity with the same docId and channelId, and when that returns RESULT_OK its data
 * is passed back unchanged. The screen finishes after any result from that child screen. Back,
 * cancel and pause all request the same transition.
 */
package com.wellatro.lrst.ui.content;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.ui.HipuBaseActivity;

import unnamed.StatEvents;

public class DislikeOptionDialog extends HipuBaseActivity implements
        View.OnClickListener {
    private String channelId = null;
    private String docId = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful feedback result is forwarded. Otherwise the caller gets the result set
        // earlier, which by default is RESULT_CANCELED.
        if ((requestCode == 102) && (resultCode == Activity.RESULT_OK)) {
            setResult(Activity.RESULT_OK, data);
        }

        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(2130968580, 2130968599);
    }

    public void onCancel(View v) {
        finish();

        overridePendingTransition(2130968580, 2130968599);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;

        switch (v.getId()) {
            // The default label shares this branch, so any unexpected id also returns option 1.
            case 2131230956:
            default:
                intent = new Intent();
                intent.putExtra("option", 1);
                setResult(Activity.RESULT_OK, intent);
                finish();

                break;
            case 2131230957:
                intent = new Intent();
                intent.putExtra("option", 7);
                setResult(Activity.RESULT_OK, intent);
                finish();

                break;
            case 2131230958:
                intent = new Intent();
                intent.putExtra("option", 8);
                setResult(Activity.RESULT_OK, intent);
                finish();

                break;
            case 2131230959:
                intent = new Intent(this, DocFeedbackActivity.class);
                intent.putExtra("docId", docId);
                intent.putExtra("channelId", channelId);
                // The dialog stays open while the feedback screen runs; onActivityResult closes it
                // afterwards.
                startActivityForResult(intent, 102);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        showShadow = false;

        if (!HipuApplication.getInstance().nightMode)
            setContentView(2130903198);
        else {
            setContentView(2130903199);
        }

        findViewById(2131230956).setOnClickListener(this);
        findViewById(2131230957).setOnClickListener(this);
        findViewById(2131230958).setOnClickListener(this);
        findViewById(2131230959).setOnClickListener(this);

        Intent intent = getIntent();

        this.docId = intent.getStringExtra("docId");
        this.channelId = intent.getStringExtra("channelId");

        StatEvents.reportEvent(this, "PageDocDislikeOption");
    }

    /**
     * Requesting the transition on every pause applies it whenever the screen leaves the
     * foreground, including after the option buttons call finish.
     */
    @Override
    public void onPause() {
        super.onPause();

        overridePendingTransition(2130968580, 2130968599);
    }
}
