/*
 * Shows a read-only list of build and configuration details: the app version and version code, the
 * release channel, the API endpoints, the log level, and push and analytics keys, some read from
 * manifest meta-data and some fixed strings. onCreate builds every row as a string, in display
 * order, and binds them through an ArrayAdapter to the ListActivity's list view. getLogLevelName
 * supplies just one of those rows, and nothing on the screen can be edited or saved.
 */
package com.wellatro.lrst.test;

import android.app.ListActivity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;

import java.util.LinkedList;
import java.util.List;

import unnamed.ApiRequest;
import unnamed.AppFeatureFlags;
import unnamed.EventLog;

public class InternalVersionInfoActivity extends ListActivity {

    /**
     * Turns the switch operand into a level label. The operand is a constant, not a live setting,
     * so this always returns the same label, and "unknown" would only appear if no case matched
     * it.
     */
    private String getLogLevelName() {
        String logLevelName = "unknown";
        switch (3) {
            case Log.ASSERT:
                logLevelName = "assert";
                break;
            case Log.DEBUG:
                logLevelName = "debug";
                break;
            case Log.ERROR:
                logLevelName = "error";
                break;
            case Log.INFO:
                logLevelName = "info";
                break;
            case Log.VERBOSE:
                logLevelName = "verbose";
                break;
            case Log.WARN:
                logLevelName = "warning";
                break;
        }
        return logLevelName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ListActivity creates its default list content view on first access, so the list exists
        // before the adapter is attached at the end.
        getListView();
        PackageInfo pi = null;

        // If the package lookup throws, pi stays null and the VersionCode row below is left out
        // instead of failing.
        try {
            pi = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The order of the add calls is the order of the rows on screen.
        List<String> list = new LinkedList<String>();

        list.add("版本: " + EventLog.getAppVersion());

        if (pi != null) {
            list.add("VersionCode: " + pi.versionCode);
        }

        list.add("发行渠道: " + EventLog.getChannelName());

        list.add("APPID: lrst");
        list.add("缓存PATH: .lrst");
        list.add("API: http://a1.api-host.example/Website/");

        list.add("MAA ENABLED :" + false);

        // This value is read from ApiRequest at call time, so it shows the endpoint currently in
        // use, unlike the fixed API row above.
        list.add("当前API: " + ApiRequest.getApiUrl());

        list.add("当前LOG LEVEL: " + getLogLevelName());

        list.add("AndroidManifest配置：");

        // Every key starts as null, so a key that is absent or never reached is shown as the text
        // "null".
        String childId = null;
        String childKey = null;
        String childSecret = null;
        String channel = null;
        String umengId = null;
        String umengChannel = null;
        String umengSecret = null;
        String iflytekId = null;
        String umengAppKey = null;
        // When the manifest has no meta-data, metaData is null and the first get throws. If a
        // value is not a String, the cast throws partway through, and keys read before that point
        // keep their values.
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            umengId = (String) appInfo.metaData.get("UMENG_APPKEY");
            umengChannel = (String) appInfo.metaData.get("UMENG_CHANNEL");
            umengSecret = (String) appInfo.metaData.get("UMENG_MESSAGE_SECRET");
            iflytekId = (String) appInfo.metaData.get("IFLYTEK_APPKEY");
            // channel comes from the IFLYTEK_CHANNEL key, and umengAppKey below reads the same key
            // as umengId, so two rows show that one value.
            channel = (String) appInfo.metaData.get("IFLYTEK_CHANNEL");
            childId = (String) appInfo.metaData.get("PUSH_APPID");
            childKey = (String) appInfo.metaData.get("PUSH_APPKEY");
            childSecret = (String) appInfo.metaData.get("PUSH_APPSECRET");
            umengAppKey = (String) appInfo.metaData.get("UMENG_APPKEY");
        } catch (Exception e) {
            // Only umengAppKey is reset on failure; any key assigned before the exception keeps
            // its value.
            umengAppKey = null;
        }
        list.add("   Umeng id: " + umengId);
        list.add("   Umeng 渠道号: " + umengChannel);
        list.add("   Umeng PUSH SECRET: " + umengSecret);
        list.add("   讯飞ID：" + iflytekId);
        list.add("   讯飞渠道：" + channel);
        list.add(" ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");

        list.add("umeng log打开: true");

        list.add("umeng push打开: " + AppFeatureFlags.umengPushEnabled);
        list.add("友盟APPKEY: " + umengAppKey);
        list.add("           ");
        list.add("个推 app_id: " + childId);
        list.add("个推 appkey: " + childKey);
        list.add("个推 app_secret: " + childSecret);
        list.add("个推 push打开: " + AppFeatureFlags.getuiPushEnabled);
        list.add("           ");
        list.add("小米PUSH打开: true");
        list.add("小米ID: <MI_PUSH_APP_ID>");
        list.add("小米APPKEY: <MI_PUSH_APP_KEY>");
        list.add("小米SECRET:<MI_PUSH_APP_SECRET>");
        list.add("小米 CallBack URL:http://www.news-site.example");
        list.add("           ");
        list.add("新浪APPID: <SINA_APP_ID>");
        list.add("新浪CallBack Url:http://www.news-site.example");
        list.add("           ");
        list.add("微信APPID：<WECHAT_APP_ID>");
        list.add("           ");

        // Copies the list into an array in the same order; the adapter below is built from the
        // list itself.
        String[] names = new String[list.size()];
        int i = 0;
        for (String item : list) {
            names[i] = item;
            i++;
        }


        // simple_list_item_1 shows each string as a single text row.
        ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list);
        getListView().setAdapter(aa);
    }
}
