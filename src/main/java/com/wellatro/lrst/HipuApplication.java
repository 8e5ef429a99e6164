/*
 * Process-wide Android Application that holds user preferences, device, display and network state,
 * and starts the app's alarms, push registration and login flows. onCreate runs the steps in a
 * fixed order: settings and storage first, then network and display state, then the saved account,
 * then initAppServicesAll, which reads the settings and account just loaded. The constructor
 * publishes the single instance, so other classes reach this state through getInstance() and the
 * static accessors, which read or write private counters and flags. Lazily computed values (status
 * bar height, device ids, client info, CPU class) are cached in fields after the first call.
 */
package com.wellatro.lrst;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import cn.shuzilm.core.Main;

import com.igexin.sdk.PushManager;
import com.umeng.message.PushAgent;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.wellatro.lrst.ui.offline.OfflineDownloadService;
import com.wellatro.lrst.util.DebugReportService;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountManager;
import unnamed.Account;
import unnamed.PendingOperation;
import unnamed.AdUploader;
import unnamed.NotificationClickHandler;
import unnamed.MessageHandler;
import unnamed.ReportLogger;
import unnamed.StatEvents;
import unnamed.EventLog;
import unnamed.TaskListener;
import unnamed.HashUtils;
import unnamed.ExperimentConfig;
import unnamed.DeviceUtils;
import unnamed.Logger2;
import unnamed.NetworkUtil;
import unnamed.FeatureFlags;
import unnamed.FeatureKey;
import unnamed.Settings2;
import unnamed.FileStorage;
import unnamed.DateUtil;
import unnamed.DeviceFeatures;
import unnamed.ConnectivityReceiver;
import unnamed.TaskListenerImpl;
import unnamed.LifecycleCallbacks;
import unnamed.MiLogger;
import unnamed.PostInitRunnable;
import unnamed.AppFeatureFlags;
import unnamed.ApiRequest;
import unnamed.DefaultLoginTask;
import unnamed.LoginOtherAccountTask;
import unnamed.OpenAppLogRequest;
import unnamed.PendingOperationRequest;
import unnamed.XiaomiBindRequest;

public class HipuApplication extends Application {
	/**
	 * Assigned only in the constructor, so getInstance() returns null until the framework has
	 * built the Application, and this object afterwards.
	 */
	private static HipuApplication instance;

	public static HipuApplication getInstance(){
		return instance;
	}
	/**
	 * Publishing the instance here, before onCreate, lets code that runs during onCreate already
	 * call getInstance().
	 */
	public HipuApplication(){
		instance = this;
	}

    private static final String TAG = HipuApplication.class.getSimpleName();

    public int sessionCount = 0;
    public int activeRequests = 0;
    public boolean nightMode = false; // 夜间模式，默认为 false
    public int fontSize = 1; // 字体大小，默认为 1
    public boolean swipeBackTip = false;
    public boolean enableInternalReport = false; // 默认为 false
    public boolean enableTestUI = false;
    public boolean pushEnabled = true;
    public boolean listFeedbackTip = false;
    public boolean swipeDocEnabled = true;
    public boolean offlineReady = false;
    public int loadingImageMode = 1;
    /**
     * Volatile so that a value filled in by getUniqueId on one thread is visible to readers on
     * other threads.
     */
    public volatile String uniqueId = null;
    public boolean offlineWithImage = false;
    public boolean offlineAutoDownload = false;
    public String offlineStartTime = "7:30";
    public boolean mutePushSound = false;
    public float textScaleRatio = 0.5f;
    public int userId = -1;
    public boolean offlineSyncing = false;
    public boolean updateAvailable = false;
    public boolean pageLoading = false;
    public String networkOperator = "unknown";
    public String lastError = null;
    public int lastErrorCode = 0;
    public Boolean networkWarning = false;
    public String clientInfo = null;
    public int loginAttempts = 0;
    /**
     * Newest first, because addRecentItem inserts at index 0; removeRecentItem and
     * containsRecentItem scan from the head.
     */
    public LinkedList<String> recentItems = new LinkedList<String>();
    DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * Network availability flag, set in onCreate and refreshed by refreshNetworkAvailable and the
     * static setNetworkAvailable.
     */
    private boolean feedRefreshEnabled = true; // 网络可用
    private int networkType = 0;
    private int retryCount = 10;
    /**
     * -1 means not computed yet; getStatusBarHeight replaces it on first call and then returns the
     * cached value.
     */
    private int statusBarHeight = -1;
    public boolean debugOverlay = false;
    public boolean analyticsEnabled = false;
    public boolean crashReportEnabled = false;

    public boolean firstLaunch = false;
    public boolean darkStatusBar = false;
    public boolean settingsChanged = false;
    public int screenWidth = -1;
    public int screenHeight = -1;

    public volatile int callbackCode = -1;
    /**
     * Registered by registerConnectivityReceiver and unregistered in onTerminate.
     */
    private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
    private boolean backgroundFlag = false;
    private boolean pushPaused = false;
    private long elapsedTime = 0;
    /**
     * Wall-clock milliseconds used as the start point by takeDurationMs; first set in onCreate.
     */
    private long lastTime = 0;
    private long lastActiveTime = 0;
    /**
     * Accumulated through addDurationMs and drained to 0 by takeDurationMs on API 14 and later.
     */
    private long durationMs = 0;
    private String deviceImei = null;
    private String deviceMac = null;
    private String deviceUuid = null;
    private String encryptedUuid = null;
    private String encryptedMac = null;
    private Stack<String> navigationStack = new Stack<String>();
    /**
     * Guards loginIfNeeded; it is set inside a synchronized block and reset through the static
     * setLoginInProgress.
     */
    private boolean loginInProgress = false;
    /**
     * Set by executePendingOperations and reset through setPendingOpsRunning, so a second run
     * cannot start while one is in flight.
     */
    private boolean pendingOpsRunning = false;
    /**
     * Single listener shared by every request and login task this class starts.
     */
    TaskListener callback = new TaskListenerImpl(this);
    /**
     * highEndDevice is meaningful only once highEndChecked is true; isHighEndDevice fills both on
     * its first call.
     */
    boolean highEndDevice = false;
    boolean highEndChecked = false;

    /**
     * Loads persisted preferences into the public fields; the defaults passed here apply when
     * nothing is stored (for example offline_with_image2 defaults to true although the field
     * starts as false). An empty start time falls back to 7:30 so scheduleOfflineDownload always
     * has an hour:minute string to parse.
     */
    private void initSettings() {
        nightMode = Settings2.getBoolean("nightMode", false);
        swipeBackTip = Settings2.getBoolean("tip_swipeback", false);
        fontSize = Settings2.getInt2("font_size", 1);
        enableInternalReport = Settings2.getBoolean("enableInternalReport", false);
        enableTestUI = Settings2.getBoolean("enableTestUI", false);
        offlineWithImage = Settings2.getBoolean("offline_with_image2", true);
        offlineAutoDownload = Settings2.getBoolean("offline_auto_download", false);
        offlineStartTime = Settings2.getString("offline_start_time");
        if (TextUtils.isEmpty(offlineStartTime)) {
            offlineStartTime = "7:30";
        }
        pushEnabled = Settings2.getBoolean("enable_push", true);
        loadingImageMode = Settings2.getInt2("loading_image", 1);
        listFeedbackTip = Settings2.getBoolean("tip_list_feedback", false);
        mutePushSound = Settings2.getBoolean("mute_push_sound", false);
        swipeDocEnabled = Settings2.getBoolean("enable_swipe_doc", true);
        settingsChanged = false;
    }

    /**
     * Fills the shared displayMetrics object in place from the default display; getDisplayMetrics2
     * returns this same object.
     */
    private void initDisplayMetrics() {
        ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        Logger2.debug(TAG, "-- display density=" + displayMetrics.scaledDensity);
    }

    private void unregisterMiPush() {
        MiPushClient.unregisterPush(getApplicationContext());
    }

    /**
     * Sets a daily alarm for the offline download service at offlineStartTime, only when auto
     * download is on. The earlier alarm is cancelled first, so repeated calls leave one schedule.
     * The delay is counted in minutes: at 9:10 with a start of 7:30 the hour has passed, so 24 is
     * added: (30-10) + (7-9+24)*60 = 1340 minutes, about 22h20m. At 6:00 it is 30 + 60 = 90
     * minutes, and an exact match gives 0, firing at once.
     */
    private void scheduleOfflineDownload() {
        if (offlineAutoDownload) {
            Intent intent = new Intent(this, OfflineDownloadService.class);
            intent.putExtra("autoDownload", true);
            PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            String str = offlineStartTime;
            if (TextUtils.isEmpty(str)) {
                str = "7:30";
            }
            int hour = DateUtil.parseBeforeColon(str);
            int minute = DateUtil.parseAfterColon(str);
            Calendar calendar = Calendar.getInstance();
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            int currentMinute = calendar.get(Calendar.MINUTE);
            int fromTimeMs;
            // start time already passed today: first run is tomorrow
            if (hour < currentHour || (hour == currentHour && minute < currentMinute)) {
                fromTimeMs = 24;
            } else {
                fromTimeMs = 0;
            }
            // Despite its name, timeMs is in minutes; the next line multiplies by 60 * 1000 to get
            // milliseconds.
            int timeMs = (minute - currentMinute) + (hour - currentHour + fromTimeMs) * 60;
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + timeMs * 60 * 1000, AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

    /**
     * Runs only when the feature flag allows it and no run is in progress. Each stored operation
     * becomes its own request sharing the common callback; a null or empty list leaves
     * pendingOpsRunning set, as no request is started.
     */
    private void executePendingOperations() {
        if (FeatureFlags.isEnabled(FeatureKey.EXECUTE_PENDING_OPERATION, true) && !pendingOpsRunning) {
            pendingOpsRunning = true;
            FeatureFlags.record(FeatureKey.EXECUTE_PENDING_OPERATION);
            ArrayList<PendingOperation> pendingOpListInternal = AdUploader.loadPendingOperations();
            if (pendingOpListInternal != null && pendingOpListInternal.size() >= 1) {
                for (Iterator<PendingOperation> iterator = pendingOpListInternal.iterator(); iterator.hasNext(); )
                    new PendingOperationRequest(iterator.next(), callback).execute();
            }
        }
    }

    /**
     * True only for the process whose pid matches this one and whose name equals the package name,
     * so secondary processes (named like package:suffix) return false.
     */
    private boolean isMainProcess() {
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses()) {
            if (runningAppProcessInfo.pid == android.os.Process.myPid() && getPackageName().equals(runningAppProcessInfo.processName))
                return true;
        }
        return false;
    }

    /**
     * Reads the first line of the sysfs max frequency file for cpu0, which Linux reports in kHz.
     * Any failure, such as a missing file or a non-numeric line, leaves the result at 0.
     */
    private int readMaxCpuFreq() {
        int cpuFreq = 0;
        try {
            String cpuInfo = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq")).readLine().trim();
            if (!TextUtils.isEmpty(cpuInfo)) {
                cpuFreq = Integer.valueOf(cpuInfo);
            }
        } catch (Exception e) {
        }
        return cpuFreq;
    }

    // Accessors used by the helper classes
    public static int setRetryCount(HipuApplication application, int count) {
        application.retryCount = count;
        return count;
    }

    public static long addElapsedTime(HipuApplication application, long delta) {
        // Returns the new running total after adding delta.
        return application.elapsedTime = application.elapsedTime + delta;
    }

    /**
     * Static so any Context can trigger it; the service receives type code 40 plus the create_now
     * flag.
     */
    public static void startAccountService(Context context) {
        Logger2.info(TAG, "start service to create account");
        Intent service = new Intent(context, HipuService.class);
        service.putExtra("service_type", 40);
        service.putExtra("create_now", true);
        context.startService(service);
    }

    /**
     * Uses reflection on the window's setExtraFlags to set the transparent status bar flag, plus
     * the dark-text flag when enableDarkMode is true, passing the combined value as both flags and
     * mask. Any reflection failure returns false and leaves the layout untouched. On success the
     * content view is padded by the status bar height so content starts below the bar. When
     * DeviceFeatures.isMiui() returns true, nothing is attempted and false is returned.
     */
    public static boolean applyStatusBarStyle(Activity activity, boolean enableDarkMode) {
        // 修改status bar字体颜色 miui
        boolean result = false;
        if (!DeviceFeatures.isMiui()) {
            Window window = activity.getWindow();
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams =
                        Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT");
                int miuiTransparentStatusBarFlag = field.getInt(layoutParams);
                if (enableDarkMode) {
                    field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                    darkModeFlag = field.getInt(layoutParams);
                }
                int finalFlag = miuiTransparentStatusBarFlag | darkModeFlag;
                Method extraFlagField = clazz.getMethod("setExtraFlags",
                        int.class, int.class);
                extraFlagField.invoke(window, finalFlag, finalFlag);
                result = true;
            } catch (NoSuchMethodException e) {
                result = false;
            } catch (ClassNotFoundException e) {
                result = false;
            } catch (NoSuchFieldException e) {
                result = false;
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                result = false;
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                result = false;
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                result = false;
                e.printStackTrace();
            }
            if (result) {
                int statusBarHeight = HipuApplication.getInstance().getStatusBarHeight();
                activity.getWindow().getDecorView()
                        .findViewById(android.R.id.content).setPadding(0, statusBarHeight, 0, 0);
            }
        }
        return result;
    }

    public static boolean isNetworkAvailable(HipuApplication application) {
        return application.feedRefreshEnabled;
    }

    public static boolean setNetworkAvailable(HipuApplication application, boolean available) {
        application.feedRefreshEnabled = available;
        return available;
    }

    public static long addDurationMs(HipuApplication application, long delta) {
        // Returns the new total; takeDurationMs later reads and resets it.
        return application.durationMs = application.durationMs + delta;
    }

    public static void updateNetworkOperator(HipuApplication application) {
        application.refreshNetworkOperator();
    }

    public static boolean setLoginInProgress(HipuApplication application, boolean inProgress) {
        application.loginInProgress = inProgress;
        return inProgress;
    }

    public static long setElapsedTime(HipuApplication application, long time) {
        application.elapsedTime = time;
        return time;
    }

    public static void notifyLoginAgain(HipuApplication application) {
        application.sendLoginAgainBroadcast();
    }

    public static boolean setBackgroundFlag(HipuApplication application, boolean flag) {
        application.backgroundFlag = flag;
        return flag;
    }

    public static long getLastActiveTime(HipuApplication application) {
        return application.lastActiveTime;
    }

    public static long setLastActiveTime(HipuApplication application, long time) {
        application.lastActiveTime = time;
        return time;
    }

    public static boolean setPendingOpsRunning(HipuApplication application, boolean running) {
        application.pendingOpsRunning = running;
        return running;
    }

    public static long getElapsedTime(HipuApplication application) {
        return application.elapsedTime;
    }

    public static long incrementLastTime(HipuApplication application) {
        // Post-increment: returns the value before adding one.
        return application.lastTime++;
    }

    public static void runPendingOperations(HipuApplication application) {
        application.executePendingOperations();
    }

    /**
     * Order matters: settings must be read before initAppServicesAll, which checks pushEnabled and
     * offlineAutoDownload, and the account must be set before it because scheduleHeartbeat
     * dereferences the current account without a null check. Screen size is measured here so
     * getClientInfo can include it.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onCreate() {
        Logger2.info(TAG, "HipuApplication onCreate");
        super.onCreate();
        networkWarning = Settings2.getBoolean("Network_Connection_Warning", false);
        ExperimentConfig.getInstance().refreshIfNeeded();
        initSettings();
        FileStorage.initDirs();
        feedRefreshEnabled = NetworkUtil.isNetworkAvailable();
        networkType = NetworkUtil.getNetworkTypeCode();
        initDisplayMetrics();
        initScreenSize();
        AccountManager.getInstance().load();
        AccountManager.getInstance().setAccount(Account.load());
        // Baseline for the first takeDurationMs call.
        lastTime = new Date().getTime();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Lifecycle callbacks exist only from API 14; on older versions takeDurationMs
            // measures wall-clock time instead of using durationMs.
            registerActivityLifecycleCallbacks(new LifecycleCallbacks(this));
        }
        initAppServicesAll();
        Logger.setLogger(this, new MiLogger(this));
        MiStatInterface.initialize(this, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY", EventLog.getChannelName());
        MiStatInterface.setUploadPolicy(2, 10L);
        Logger2.error("Xiaomi", "device Id:" + MiStatInterface.getDeviceID(this));
        Main.go(getApplicationContext(), EventLog.getChannelName(), null);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        AccountManager.getInstance().getAccount().save();
        unregisterReceiver(connectivityReceiver);
        unregisterMiPush();
        AdUploader.close();
        if (DeviceUtils.isReportEnabled()) {
            StatEvents.reportEvent(getApplicationContext(), "app_terminate");
        }
    }

    /**
     * Needs a loaded account with userId 0 or more and the feature flag on. The bind request is
     * sent only when push is enabled, but the flag use is recorded either way.
     */
    public void bindXiaomiPushToken() {
        Account account = AccountManager.getInstance().getAccount();
        if (account != null && account.userId >= 0) {
            Logger2.debug("****", "user id=" + account.userId);
            if (FeatureFlags.isEnabled(FeatureKey.BIND_XIAOMI_PUSH_TOKEN, true)) {
                HipuApplication hipuApplication = HipuApplication.getInstance();
                if (hipuApplication.pushEnabled)
                    new XiaomiBindRequest(callback).execute();
                FeatureFlags.record(FeatureKey.BIND_XIAOMI_PUSH_TOKEN);
            }
        }
    }

    public void postInitTask() {
        postToMainThread(new PostInitRunnable(this));
    }

    /**
     * One-shot alarm 5 * 60 * 1000 = 300000 ms from now. Same action and request code 0 give the
     * same PendingIntent, so a new call replaces a pending alarm instead of adding a second one.
     */
    public void scheduleOfflineLogAlarm() {
        Logger2.debug(TAG, "//// schedule a offline log alarm");
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, HipuReceiver.class);
        intent.setAction("com.wellatro.lrst.sendOfflineLog");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 5 * 60 * 1000, pendingIntent);
    }

    /**
     * Log alarm, then a ReportLogger flush, then the post-init runnable queued on the main thread.
     */
    public void initBackgroundServices() {
        scheduleOfflineLogAlarm();
        startCleanup();
        postInitTask();
    }

    /**
     * Looks up the platform status_bar_height resource id by reflection and converts it to pixels.
     * Any failure sets 0, and the finally block then substitutes 25 scaled by density, for example
     * 25 * 3.0 = 75 px. The result is cached, so the lookup runs only while the field is still -1.
     */
    public int getStatusBarHeight() {
        if (statusBarHeight == -1) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                statusBarHeight = 0;
                e.printStackTrace();
            } finally {
                try {
                    // fall back to 25dp when the system value is unavailable
                    if (statusBarHeight == 0) {
                        float density = getResources().getDisplayMetrics().scaledDensity;
                        statusBarHeight = (int) (25.f * density);
                    }
                } catch (Exception e) {
                }
            }
        }
        return statusBarHeight;
    }

    public void initPushAgent() {
        // Sets up the push agent's handlers only when that SDK is switched on and the user has
        // push enabled.
        if (AppFeatureFlags.umengEnabled && pushEnabled) {
            PushAgent pushAgent = PushAgent.getInstance(this);
            pushAgent.setDebugMode(false);
            pushAgent.setMessageHandler(new MessageHandler(getMainLooper()));
            pushAgent.setNotificationClickHandler(new NotificationClickHandler());
        }
    }

    /**
     * Computed once. More than 4 cores or a max frequency above 1600000 kHz (1.6 GHz) each
     * qualify: 4 cores at 1800000 is high end, 4 cores at 1400000 is not. A failed frequency read
     * counts as 0.
     */
    public boolean isHighEndDevice() {
        if (highEndChecked) {
            return highEndDevice;
        }
        highEndChecked = true;
        int processors = Runtime.getRuntime().availableProcessors();
        if (processors > 4) { // more than 4 processors
            highEndDevice = true;
        }
        int cpuFreq = readMaxCpuFreq();
        if (cpuFreq > 1600000) { // max frequency above 1.6GHz
            highEndDevice = true;
        }
        return highEndDevice;
    }

    public String getUniqueId() {
        if (uniqueId == null) {
            uniqueId = NetworkUtil.getDeviceUniqueId(getApplicationContext());
        }
        return uniqueId;
    }

    /**
     * Maps fontSize to a text size in sp: 0 to 15, 2 to 19, 3 to 21; 1 and any other value give
     * 17.
     */
    public float getTextSizeSp() {
        float sizeFactor;
        switch (getInstance().fontSize) {
            case 0:
                sizeFactor = 15f;
                break;
            case 2:
                sizeFactor = 19f;
                break;
            case 3:
                sizeFactor = 21f;
                break;
            default:
                sizeFactor = 17f;
                break;
        }
        return sizeFactor;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    /**
     * duration is a delay in milliseconds from now, passed to scheduleDownloadAlarm.
     */
    public void schedulePackageCheck(long downloadId, long duration) {
        Logger2.debug(TAG, "Enter schedulePackageCheck.");
        scheduleDownloadAlarm(downloadId, duration);
    }

    /**
     * Safe to call from any thread; the runnable always runs on the main looper.
     */
    public void postToMainThread(Runnable runnable) {
        Handler handler = new Handler(getMainLooper());
        if (handler != null) {
            handler.post(runnable);
        }
    }

    /**
     * Matches by suffix, unlike containsRecentItem's exact match, and removes only the first (most
     * recent) hit. For "123", an entry "doc_123" matches. Removing by index and breaking at once
     * keeps the iterator from being advanced after the list changes.
     */
    public void removeRecentItem(String itemId) {
        if (!TextUtils.isEmpty(itemId)) {
            int index = 0;
            for (Iterator<String> iterator = recentItems.iterator(); iterator.hasNext(); ) {
                String recentItem = iterator.next();
                if (!TextUtils.isEmpty(recentItem) && recentItem.endsWith(itemId)) {
                    recentItems.remove(index);
                    break;
                }
                index++;
            }
        }
    }

    /**
     * Pausing unregisters MiPush; unpausing only clears the flag and does not register again.
     */
    public void setPushPaused(boolean pushPaused) {
        this.pushPaused = pushPaused;
        if (pushPaused) {
            unregisterMiPush();
        }
    }

    /**
     * Unsubscribes each current topic absent from the new list, then subscribes every listed
     * topic. Current [a, b] with new [b, c] unsubscribes a and subscribes b and c. A null or empty
     * array changes nothing.
     */
    public void updateTopicSubscriptions(String[] topics) {
        if (topics != null && topics.length >= 1) {
            List<String> allTopics = MiPushClient.getAllTopic(this);
            if (allTopics != null) {
                for (Iterator<String> iterator = allTopics.iterator(); iterator.hasNext(); ) {
                    String topic = iterator.next();
                    boolean found = false;
                    for (String removedTopic : topics) {
                        if (TextUtils.equals(topic, removedTopic)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found)
                        MiPushClient.unsubscribe(this, topic, null);
                }

            }
            for (String topic : topics) {
                MiPushClient.subscribe(this, topic, null);
            }
        }
    }

    /**
     * Registers the connectivity receiver first, then alarms, push binding, operator name, debug
     * log file and push agent; onCreate calls it after settings and account are loaded.
     */
    public void initAppServicesAll() {
        registerConnectivityReceiver();
        scheduleHeartbeat();
        bindXiaomiPushToken();
        scheduleOfflineDownload();
        refreshNetworkOperator();
        DebugReportService.initLogFile();
        initPushAgent();
    }

    /**
     * Exact equality; empty entries are skipped, and a null itemId never matches.
     */
    public boolean containsRecentItem(String itemId) {
        boolean result = false;
        for (Iterator<String> iterator = recentItems.iterator(); iterator.hasNext(); ) {
            String recentItem = iterator.next();
            if (TextUtils.isEmpty(recentItem) || !recentItem.equals(itemId))
                continue;
            result = true;
            break;
        }
        return result;
    }

    /**
     * Returns the time since the last call and restarts measuring. Below API 14 it is wall-clock:
     * lastTime 1000000 and now 1060000 give 60000 ms. From API 14 it returns what addDurationMs
     * accumulated and resets it to 0.
     */
    public long takeDurationMs() {
        Date date = new Date();
        long wasDuration;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            durationMs = date.getTime() - lastTime;
            wasDuration = durationMs;
            lastTime = date.getTime();
        } else {
            wasDuration = durationMs;
            durationMs = 0;
            lastTime = date.getTime();
        }
        return wasDuration;
    }

    public void addRecentItem(String itemId) {
        // No duplicate check and no size limit; the same id can appear more than once.
        recentItems.add(0, itemId);
    }

    public long getLastTime() {
        return lastTime;
    }

    public DisplayMetrics getDisplayMetrics2() {
        return displayMetrics;
    }

    public boolean isInternalBuild() {
        return false;
    }

    public boolean getNetworkAvailable() {
        return feedRefreshEnabled;
    }

    public int getNetworkType() {
        return networkType;
    }


    public String getNetworkOperator() {
        // Falls back when the field is null; refreshNetworkOperator normally keeps it set.
        return networkOperator != null ? networkOperator : "Unknown";
    }

    /**
     * The synchronized check-and-set lets only one caller past while a login is flagged as
     * running; this method does not clear the flag. Types 0 and 1 log in with username and
     * password, or, with no password and an HG_/hg_ prefix, as a hidden account using the name for
     * both fields. Type 2 needs a third-party uid and token, otherwise it asks the UI to log in
     * again, as do all other types.
     */
    public void loginIfNeeded() {
        synchronized (this) {
            if (loginInProgress) {
                return;
            }
            loginInProgress = true;
        }
        Account account = AccountManager.getInstance().getAccount();
        if (account.accountType == 0 || account.accountType == 1) {
            if (account.username != null) {
                if (account.password != null) {
                    Logger2.debug(TAG, "Login with name & credits");
                    DefaultLoginTask loginTask = new DefaultLoginTask(callback);
                    loginTask.setPlainCredentials(account.username, account.password);
                    loginTask.execute();
                } else if (account.username.startsWith("HG_") || account.username.startsWith("hg_")) {
                    Logger2.debug(TAG, "Login with hide account");
                    DefaultLoginTask loginTask = new DefaultLoginTask(callback);
                    loginTask.setHashedCredentials(account.username, account.username);
                    loginTask.execute();
                }
            }
        } else if (account.accountType == 2) {
            if (TextUtils.isEmpty(account.thirdPartyUid) || TextUtils.isEmpty(account.token)) {
                sendLoginAgainBroadcast();
            } else {
                // Used when thirdPartyExpire is null or not a number, since Long.valueOf throws in
                // both cases.
                long tokenExpVal = 2592000L;
                try {
                    tokenExpVal = Long.valueOf(account.thirdPartyExpire);
                } catch (Exception e) {
                }
                LoginOtherAccountTask loginTask = new LoginOtherAccountTask(callback);
                loginTask.setAccountParams(account.thirdPartyUid, account.token, tokenExpVal, account.thirdPartyType, false, account.thirdPartyExtra);
                loginTask.execute();
            }
        } else {
            sendLoginAgainBroadcast();
        }
    }

    /**
     * Records the current account's userId before asking the UI layer to show the login-again
     * prompt.
     */
    private void sendLoginAgainBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.wellatro.lrst.show_in_top_ui");
        intent.putExtra("action_type", "login_again");
        userId = AccountManager.getInstance().getAccount().userId;
        getApplicationContext().sendBroadcast(intent);
    }

    public boolean isPushPaused() {
        return pushPaused;
    }

    /**
     * Only flushes ReportLogger.
     */
    public void startCleanup() {
        ReportLogger.flush();
    }

    private void initScreenSize() {
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // API 13 and later read the display size through getSize.
            Point point = new Point();
            display.getSize(point);
            screenWidth = point.x;
            screenHeight = point.y;
        } else {
            screenWidth = display.getHeight();
            screenHeight = display.getWidth();
        }
    }

    public void registerConnectivityReceiver() {
        registerReceiver(connectivityReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void startBackgroundSync() {
        new OpenAppLogRequest(callback).execute();
    }

    private void refreshNetworkOperator() {
        // Network type code 1 is treated as WiFi; any other code uses the carrier name from
        // TelephonyManager.
        if (NetworkUtil.getNetworkTypeCode() == 1) {
            networkOperator = "WIFI";
        } else {
            TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (manager != null) {
                networkOperator = manager.getNetworkOperatorName();
            } else {
                networkOperator = "Unknown";
            }
        }
    }

    public String getDeviceImei() {
        // Reads again while the value is null or empty, unlike the MAC and UUID getters, which
        // cache any non-null result.
        if (TextUtils.isEmpty(deviceImei)) {
            deviceImei = DeviceUtils.readImei();
        }
        return deviceImei;
    }

    /**
     * Registers push topics only for userId above 0, stricter than bindXiaomiPushToken. The
     * HipuService alarm fires first after 36000000 ms (10 h) and then every 10 h; request code 0
     * with the same intent means later calls replace the earlier schedule.
     */
    public void scheduleHeartbeat() {
        Account account = AccountManager.getInstance().getAccount();
        if (account.userId > 0) {
            registerPushTopics();
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, HipuService.class);
        intent.putExtra("service_type", 80);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);
        int sleepMs = 36000000; // 10h
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + sleepMs, 36000000, pendingIntent);
    }

    public String getDeviceMac() {
        if (deviceMac == null) {
            deviceMac = DeviceUtils.readMac();
        }
        return deviceMac;
    }

    public String getEncryptedMac() {
        if (encryptedMac == null) {
            // MD5 hex of the MAC, computed once and cached.
            encryptedMac = HashUtils.md5Hex(getDeviceMac());
        }
        return encryptedMac;
    }

    public String getDeviceUuid() {
        if (deviceUuid == null) {
            deviceUuid = DeviceUtils.readUuid();
        }
        return deviceUuid;
    }

    public boolean isDefaultServer() {
        // Compares the current API base URL with the default address by exact string match.
        return "http://a3.newsfeed.example/Website/".equals(ApiRequest.getBaseUrl());
    }

    public String getEncryptedUuid() {
        if (encryptedUuid == null) {
            encryptedUuid = HashUtils.md5Hex(getDeviceUuid());
        }
        return encryptedUuid;
    }

    /**
     * Built once and cached as JSON shaped {"clientInfo":{"deviceInfo":{...},"userInfo":{...}}}.
     * The "imei" key carries the MD5 of the device UUID. Screen size and operator are captured at
     * first build, so later changes are not reflected. On a JSONException the field stays null and
     * the next call tries again.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public String getClientInfo() {
        if (clientInfo == null) {
            try {
                JSONObject clientInfoObj = new JSONObject();
                JSONObject clientInfoValue = new JSONObject();
                JSONObject deviceInfoObj = new JSONObject();
                deviceInfoObj.put("model", Build.MODEL);
                deviceInfoObj.put("device", Build.DEVICE);
                deviceInfoObj.put("androidVersion", Build.VERSION.RELEASE);
                deviceInfoObj.put("screenWidth", screenWidth);
                deviceInfoObj.put("screenHeight", screenHeight);

                JSONObject userInfoObj = new JSONObject();
                userInfoObj.put("imei", getEncryptedUuid());
                userInfoObj.put("mac", getDeviceMac());
                userInfoObj.put("language", Locale.getDefault().getLanguage());
                userInfoObj.put("country", Locale.getDefault().getCountry());
                userInfoObj.put("serviceProvider", networkOperator);

                clientInfoValue.put("deviceInfo", deviceInfoObj);
                clientInfoValue.put("userInfo", userInfoObj);
                clientInfoObj.put("clientInfo", clientInfoValue);
                clientInfo = clientInfoObj.toString();
            } catch (JSONException e) {
                Logger2.error(TAG, "Generate client info error. Error:" + e.getLocalizedMessage());
            }
        }
        return clientInfo;
    }

    /**
     * Only the main process registers, and only with push enabled. Topics come from a stored JSON
     * object with a "topics" array; a missing setting skips the topic update and any parse error
     * is ignored, but registration has already happened.
     */
    public void registerPushTopics() {
        if (getInstance().pushEnabled && isMainProcess()) {
            MiPushClient.registerPush(this, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
            String jsonStr = Settings2.getString("push_topic_list");
            if (jsonStr != null) {
                try {
                    JSONArray arr = new JSONObject(jsonStr).optJSONArray("topics");
                    if (arr != null) {
                        String[] topics = new String[arr.length()];
                        for (int i = 0; i < arr.length(); ++i) {
                            topics[i] = arr.optString(i);
                        }
                        updateTopicSubscriptions(topics);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Pauses MiPush and, when enabled, the other two push SDKs; resumePushService reverses this.
     */
    public void pausePushService() {
        MiPushClient.pausePush(this, null);
        if (AppFeatureFlags.umengEnabled) {
            PushAgent.getInstance(getBaseContext()).disable();
        }
        if (AppFeatureFlags.getuiEnabled) {
            PushManager.getInstance().turnOffPush(this);
        }
    }

    public void resumePushService() {
        MiPushClient.resumePush(this, null);
        // Registers again after resuming, as setPushPaused(true) may have unregistered.
        MiPushClient.registerPush(this, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
        if (AppFeatureFlags.umengEnabled) {
            PushAgent.getInstance(getBaseContext()).enable();
        }
        if (AppFeatureFlags.getuiEnabled) {
            PushManager.getInstance().turnOnPush(this);
        }
    }

    /**
     * Called once the signed-out user's local data is gone: forgets that user's id and recent
     * items.
     */
    public void onLogout() {
        userId = -1;
        recentItems.clear();
    }

    public void refreshNetworkAvailable() {
        feedRefreshEnabled = NetworkUtil.isNetworkAvailable();
    }

    /**
     * The action "AD" makes this PendingIntent distinct from the heartbeat one on the same
     * service, so it does not replace that alarm. FLAG_UPDATE_CURRENT swaps in the newest
     * download_id, so only the latest download is checked.
     */
    private void scheduleDownloadAlarm(long downloadId, long whenMs) {
        final Intent intent = new Intent(this, HipuService.class);
        intent.setAction("AD");
        intent.putExtra("service_type", 60);
        intent.putExtra("download_id", downloadId);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + whenMs, pendingIntent);
    }
}
