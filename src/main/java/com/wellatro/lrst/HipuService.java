package com.wellatro.lrst;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedList;

import unnamed.Account;
import unnamed.AccountManager;
import unnamed.ApiRequest2;
import unnamed.DeviceUtils;
import unnamed.DocContentRequest;
import unnamed.FileStorage;
import unnamed.GetPushRequest;
import unnamed.GuestLoginTask;
import unnamed.LogTags;
import unnamed.Logger2;
import unnamed.NewsItem;
import unnamed.PendingDownload;
import unnamed.PingRequest;
import unnamed.PushMessage;
import unnamed.Settings2;
import unnamed.SplashConfigRequest;
import unnamed.TaskException;

/**
 * Background jobs, one intent at a time on a worker thread, picked by the int extra
 * "service_type": 20 clears the image cache, 30 fetches the splash screens, 40 creates a guest
 * account ("create_now"), 60 checks an ad APK download ("download_id"), 80 is the heartbeat (ping,
 * latest push and its content). The latest unseen push and the running content fetch are kept
 * for the screens.
 */
public class HipuService extends IntentService {
    private static final String TAG = HipuService.class.getSimpleName();

    /**
     * Set by heartbeat for a push whose doc id differs from the one last stored. Screens read it
     * and clear it.
     */
    private static volatile PushMessage lastPush;
    /**
     * The content fetch that heartbeat is running, kept so a screen can cancel it. It is null when
     * none runs.
     */
    private static volatile PendingDownload currentTask;

    public HipuService() {
        super("HipuService");
    }

    public static PushMessage getLastPush() {
        return lastPush;
    }

    public static void clearLastPush() {
        lastPush = null;
    }

    public static PendingDownload getCurrentTask() {
        return currentTask;
    }

    /**
     * The field is read once, so a concurrent clear in heartbeat cannot make the null check and
     * the cancel see different tasks.
     */
    public static void cancelCurrentTask() {
        PendingDownload task = currentTask;
        if (task != null) {
            task.cancel();
            currentTask = null;
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent does nothing.
        if (intent == null) {
            return;
        }
        // A missing or unknown type reads as 0 or falls to default, and nothing runs.
        int type = intent.getIntExtra("service_type", 0);
        Logger2.debug(TAG, "service type " + type);
        switch (type) {
            case 20:
                FileStorage.clearImageDir();
                break;
            case 30:
                fetchSplashScreens();
                break;
            case 40:
                if (intent.getBooleanExtra("create_now", false)) {
                    createAccount();
                }
                break;
            case 60:
                // -1 marks a missing extra, which checkDownload rejects.
                checkDownload(intent.getLongExtra("download_id", -1L));
                break;
            case 80:
                heartbeat();
                break;
            default:
                break;
        }
    }

    /** Runs the request on this thread; true when the server reported success. */
    private static boolean send(ApiRequest2 request) {
        try {
            // Blocks until the response is in. This is fine here because it runs on the service's
            // worker thread.
            request.startRequest();
        } catch (TaskException e) {
            Logger2.warn(TAG, "request failed: " + e.getMessage());
            return false;
        }
        // A request that completed but was refused by the server also counts as a failure.
        return request.getApiResult().isSuccess();
    }

    private void fetchSplashScreens() {
        SplashConfigRequest request = new SplashConfigRequest(null);
        HipuApplication app = HipuApplication.getInstance();
        request.setScreenSize(app.screenWidth, app.screenHeight);
        if (send(request)) {
            LogTags.saveLaunchScreens(request.getLaunchScreens());
        }
    }

    /** Logs in as a guest with the device id, unless an account is already logged in. */
    private void createAccount() {
        Account account = AccountManager.getInstance().getAccount();
        // A user id of 0 or less counts as no account, so the guest login goes ahead.
        if (account != null && account.userId > 0) {
            return;
        }
        GuestLoginTask task = new GuestLoginTask(null);
        task.setCredentials(DeviceUtils.getDeviceId(), false);
        // The account is stored only when the request succeeded and a user came back.
        if (send(task) && task.getUser() != null) {
            AccountManager.getInstance().setAccount(task.getUser());
            task.getUser().save();
        }
    }

    /** When the ad APK has been downloaded but is not installed, the installer is opened. */
    private void checkDownload(long downloadId) {
        DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        if (downloadId < 0 || dm == null) {
            return;
        }
        Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null) {
            return;
        }
        String localUri = null;
        try {
            // Only a finished download has a local file. Pending, running or failed downloads
            // leave localUri null.
            if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    == DownloadManager.STATUS_SUCCESSFUL) {
                localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            }
        } finally {
            // The cursor is closed before the package checks, so no early return below leaves it
            // open.
            cursor.close();
        }
        if (localUri == null) {
            return;
        }
        Uri uri = Uri.parse(localUri);
        PackageManager pm = getPackageManager();
        // Reads the package name from the downloaded file. The result is null when the file is not
        // a readable APK.
        PackageInfo apk = pm.getPackageArchiveInfo(uri.getPath(), 0);
        if (apk == null) {
            return;
        }
        try {
            // Throws NameNotFoundException when the package is not installed, and only then is the
            // installer opened.
            pm.getPackageInfo(apk.packageName, 0);
            Logger2.debug(TAG, apk.packageName + " is installed");
        } catch (PackageManager.NameNotFoundException e) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(uri, "application/vnd.android.package-archive");
            // Required because a Service has no activity task to start into.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(install);
        }
    }

    /**
     * Pings the push server, then looks at the latest push. A push not seen before becomes
     * lastPush, and its content is fetched so it opens without waiting.
     */
    private void heartbeat() {
        String token = Settings2.getString("push_token");
        // Without a push token the ping is skipped, but the push check still runs.
        if (!TextUtils.isEmpty(token)) {
            send(new PingRequest(token));
        }
        GetPushRequest pushRequest = new GetPushRequest(null);
        // Asks for a single push, and only the first item is looked at.
        pushRequest.setQueryParams(null, null, 1);
        if (!send(pushRequest)) {
            return;
        }
        LinkedList<NewsItem> pushes = pushRequest.getNewsList();
        if (pushes == null || pushes.isEmpty()) {
            return;
        }
        NewsItem push = pushes.getFirst();
        AccountManager accountManager = AccountManager.getInstance();
        // An empty doc id, or one equal to the stored id, means the push was already handled. No
        // new lastPush is set and no fetch runs.
        if (TextUtils.isEmpty(push.docId) || push.docId.equals(accountManager.pushNewsId)) {
            return;
        }
        // Recorded before the content fetch, so the push counts as seen even when the fetch fails.
        accountManager.pushNewsId = push.docId;
        accountManager.hasNewPush = true;
        lastPush = new PushMessage(push.title, push.docId);

        DocContentRequest content = new DocContentRequest(null);
        content.setParams(new String[]{push.docId}, true, true);
        PendingDownload download = new PendingDownload(push.docId, content);
        currentTask = download;
        send(content);
        // Cleared only if cancelCurrentTask has not already cleared it or put another task in its
        // place.
        if (currentTask == download) {
            currentTask = null;
        }
    }
}
