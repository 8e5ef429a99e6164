/*
 * Shows a grid of apps that can handle a send intent and shares the passed ShareData with the one
 * the user taps. onCreate reads the share data and flags from the launching intent and builds the
 * send intent given to ShareAppAdapter. onItemClick then takes one of three paths, based on the
 * tapped cell's ResolveInfo tag: the in-app entry, the com.sina.weibo package, or any other app.
 * Each path finishes this activity.
 */
package com.wellatro.lrst.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.Toast;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.HipuBaseActivity;
import com.wellatro.lrst.ui.content.NewsActivity;

import unnamed.ShareAppAdapter;
import unnamed.ShareData;
import unnamed.ShareHelper;
import unnamed.StatEvents;

public class ShareAppPicker extends HipuBaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = ShareAppPicker.class.getSimpleName();

    private GridView gridView = null;
    private BaseAdapter shareAdapter = null;
    public boolean liked = false;
    public boolean showLikeButton = false;
    ShareData shareData = null;
    /**
     * Compared by reference in onItemClick; only a tag that is this exact object, as returned by
     * getNewsResolveInfo, takes the in-app path.
     */
    private ResolveInfo newsResolveInfo = new ResolveInfo();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.hold_still, R.anim.slide_out_share_sheet);
    }

    public void onCancel(View v) {
        finish();
        overridePendingTransition(0, R.anim.slide_out_share_sheet);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pageName = "uiSharePicker";
        super.onCreate(savedInstanceState);
        // requestFeature has to be called before setContentView, which Android enforces by
        // throwing otherwise.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (HipuApplication.getInstance().nightMode) {
            setContentView(R.layout.layout_soft_sharing_list_night);
        } else {
            setContentView(R.layout.layout_soft_sharing_list);
        }
        gridView = (GridView)findViewById(R.id.gridview);
        Intent intent = getIntent();
        shareData = (ShareData) intent.getSerializableExtra("shareData");

        liked = intent.getBooleanExtra("isLike", false);
        showLikeButton = intent.getBooleanExtra("showLikeButton", false);
        String content_type = intent.getStringExtra("content_type");
        if (TextUtils.isEmpty(content_type))
            content_type = "text/*";
        Intent sendInt = new Intent(Intent.ACTION_SEND);
        sendInt.setType(content_type);
        sendInt.putExtra(Intent.EXTRA_TEXT, "share");

        gridView.setOnItemClickListener(this);
        shareAdapter = new ShareAppAdapter(this, this, sendInt);
        gridView.setAdapter(shareAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {
        // Every cell's view is expected to carry a ResolveInfo tag; any other tag makes the cast
        // throw.
        Object object = view.getTag();

        ResolveInfo resolveInfo = (ResolveInfo)object;
        if (newsResolveInfo == resolveInfo) {
            // The in-app choice returns RESULT_OK with name "share" for the caller to act on.
            Intent i = new Intent(this, NewsActivity.class);
            i.putExtra("name", "share");
            setResult(RESULT_OK, i);
            finish();
            overridePendingTransition(R.anim.hold_still, R.anim.slide_out_share_sheet);
        } else if (TextUtils.equals("com.sina.weibo", resolveInfo.activityInfo.packageName)) {
            // share to weibo.
            Intent intent = new Intent(this, WeiboEditActivity.class);
            // The share data is handed to the editor screen instead of being shared directly, and
            // no result is set before finishing.
            intent.putExtra("shareData", shareData);
            startActivity(intent);
            finish();
        } else {
            Intent in = new Intent();
            in.putExtra("activity", resolveInfo.activityInfo.name);
            in.putExtra("package", resolveInfo.activityInfo.packageName);
            // A failure while sharing only logs and shows a toast; the result is still RESULT_OK
            // with the chosen activity and package names.
            try {
                ShareHelper.shareToApp(this, shareData, resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name, null);
                StatEvents.reportShare(this, shareData.docId, resolveInfo.activityInfo.packageName);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.sys_error, Toast.LENGTH_SHORT).show();
            }
            setResult(Activity.RESULT_OK, in);
            finish();
            overridePendingTransition(R.anim.hold_still, R.anim.slide_out_share_sheet);
        }
    }

    public static ResolveInfo getNewsResolveInfo(ShareAppPicker s) {
        return s.newsResolveInfo;
    }
}
