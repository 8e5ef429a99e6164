/*
 * Runs the launch flow. onCreate either forwards a push-notification launch straight to a content
 * screen, or adds a splash fragment and calls decideNextStep. decideNextStep chooses between a
 * delayed recommendation task, a recommendation dialog, a background login for a stored account,
 * and a guest login with retries. The canEnterHome flag is set along those paths and by
 * onLoginResult, and it gates enterHomeOrWait, which opens the home screen or polls again a second
 * later. Login managers report back through onLoginResult, and onActivityResult routes results
 * from the screens this activity starts. It also queries the launcher's favorites provider to
 * detect a home-screen shortcut and request one.
 */
package com.wellatro.lrst.ui.guide;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import cn.com.iresearch.mapptracker.IRMonitor;
import cn.shuzilm.core.Main;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.push.GetuiPushReceiver;
import com.wellatro.lrst.ui.HipuBaseFragmentActivity;
import com.wellatro.lrst.ui.content.NewsActivity;
import com.wellatro.lrst.ui.lists.ContentListActivity;
import com.wellatro.lrst.ui.navibar.NavibarHomeActivity;
import com.wellatro.lrst.util.DebugReportService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Timer;

import unnamed.AccountManager;
import unnamed.Account;
import unnamed.LaunchScreen;
import unnamed.NewsCacheStore;
import unnamed.StatEvents;
import unnamed.EventLog;
import unnamed.LogReporter;
import unnamed.LoginManagerBase;
import unnamed.SignOffCallback;
import unnamed.PassportLoginManager;
import unnamed.ThirdPartyLoginManager;
import unnamed.GuideFragment;
import unnamed.SplashFragmentFactory;
import unnamed.LogTags;
import unnamed.ActionRunnable;
import unnamed.RecommendDialogListener;
import unnamed.DelayedRecommendTask;
import unnamed.RetryLoginRunnable;
import unnamed.HomeRunnable;
import unnamed.SplashPlaceholderFragment;
import unnamed.ActivityResultHandler;
import unnamed.RecommendDialogBuilder;
import unnamed.SplashAdHelper;
import unnamed.ServiceManager;
import unnamed.ReportLogger;
import unnamed.Logger2;
import unnamed.FeatureKey;
import unnamed.Settings2;
import unnamed.PushRegistry;
import unnamed.DebugConfig;
import unnamed.PageTracker;
import unnamed.FeatureFlags;
import unnamed.AppFeatureFlags;
import unnamed.MessageListRequest;
import unnamed.PushRegisterCallback;

public class UserGuideActivity extends HipuBaseFragmentActivity implements SignOffCallback {

    private final static String TAG = UserGuideActivity.class.getSimpleName();

    int purpose = 0;
    boolean relogin = false;
    Handler handler = new Handler();
    boolean guideFinished = false;
    /**
     * Gate read by enterHomeOrWait. It is true once a stored account is found or a login succeeds,
     * and false while a guest login is still pending.
     */
    boolean canEnterHome = false;
    boolean skipGuide = false;
    /**
     * Splash fragment added in onCreate and removed when the guide fragment replaces it.
     * onActivityResult and retryLogin treat it as a SplashPlaceholderFragment to toggle its
     * loading state.
     */
    Fragment currentFragment = null;
    /**
     * Delay in milliseconds before homeRunnable runs. The default of 2300 is replaced by the
     * launch-screen duration when a configured splash is shown.
     */
    int splashDelayMs = 2300;
    Fragment guideFragment = null;

    /**
     * Login manager whose result is pending. It is cleared after a failed result, and its presence
     * decides where onActivityResult forwards other request codes.
     */
    LoginManagerBase currentTask = null;
    /**
     * Set only by launchTask for account types it handles. On a failed login it lets the user into
     * home anyway.
     */
    boolean taskStarted = false;
    public boolean stopped = false;
    /**
     * Checked in onResume; when true, enterHomeOrWait runs once and the flag is cleared.
     */
    public boolean resumePending = false;
    Timer timer = null;
    /**
     * A single shared instance, so scheduleHome can remove pending posts of it before posting it
     * again.
     */
    HomeRunnable homeRunnable = new HomeRunnable(
            this);
    /**
     * When true, decideNextStep shows the recommendation dialog instead of continuing, and
     * onCreate skips its startup services. A RESULT_OK for request 303 clears it.
     */
    public boolean networkWarningShown = false;
    private String launcherAuthority = null;
    private boolean isShortcut = false;
    /**
     * Guest login attempts left for retryLogin. The log computes the attempt number as 6 -
     * retryCount, so the first attempt logs 1.
     */
    int retryCount = 5;
    /**
     * Message shown on the placeholder splash; each retry appends "..".
     */
    String loadingText = null;


    /**
     * Looks up the launcher settings provider authority once through a full package scan and
     * persists it in Settings2 under "launcher_authority". Later calls read the stored value
     * instead of scanning again.
     */
    static String getLauncherAuthority(Context context)
    {
        String result = Settings2.getString("launcher_authority");
        if (result == null) {
            String permission = "com.android.launcher.permission.READ_SETTINGS";
            result = findAuthorityByPermission(context, permission);
            Settings2.putString("launcher_authority", result);
        }
        return result;
    }

    /**
     * Walks every installed package's content providers and returns the authority of the first
     * provider whose read permission, or else write permission, equals the given string. Returns
     * null if none matches or the permission is null.
     */
    static String findAuthorityByPermission(Context context, String permission) {
        if (permission == null)
            return null;

        List<PackageInfo> packages = context.getPackageManager()
                .getInstalledPackages(PackageManager.GET_PROVIDERS);
        if (packages != null) {
            for (PackageInfo packInfo : packages) {
                ProviderInfo[] providers = packInfo.providers;
                if (providers != null) {
                    for (ProviderInfo providerInfo : providers) {
                        String readPermission = providerInfo.readPermission;
                        if (permission.equals(readPermission))
                            return providerInfo.authority;
                        String writePermission = providerInfo.writePermission;
                        if (permission.equals(writePermission))
                            return providerInfo.authority;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Starts a background login for a stored account and registers this activity as its listener.
     * Types 0 and 1 use a passport login. Type 2 uses ActivityResultHandler only when
     * thirdPartyType is 0; other type-2 accounts start nothing but leave taskStarted true. Any
     * other type resets taskStarted. decideNextStep sets canEnterHome back to true right after
     * this returns.
     */
    private void launchTask(Account acc) {
        canEnterHome = false;
        taskStarted = true;
        switch (acc.accountType) {
            case 0:
            case 1:
                PassportLoginManager passport = new PassportLoginManager(this);
                passport.startPassportLogin(acc);
                passport.setListener(this);
                currentTask = passport;
                break;
            case 2:
                if (acc.thirdPartyType == 0) {
                    ActivityResultHandler task2 = new ActivityResultHandler(this);
                    task2.start(acc);
                    task2.setListener(this);
                    currentTask = task2;
                } else if (acc.thirdPartyType == 6) {
                    // nothing to do
                }
                break;
            default:
                taskStarted = false;
                break;
        }
    }

    /**
     * Static entry so classes outside this activity can reach the private method.
     */
    public static void showGuideFragment(UserGuideActivity guideActivity) {
        guideActivity.showGuideFragmentNow();
    }

    private void proceed() {
        decideNextStep();
    }

    private void showGuideFragmentNow() {
        // Kept in a field so onActivityResult can forward results to the guide fragment.
        // Committing with state loss and swallowing IllegalStateException means the swap is simply
        // skipped if the activity can no longer commit.
        guideFragment = new GuideFragment();
        try {
            // replaces the splash fragment with the guide fragment
            getSupportFragmentManager().beginTransaction().remove(currentFragment)
                    .replace(2131231056, guideFragment).commitAllowingStateLoss();
        } catch (IllegalStateException ex) {
        }
    }

    /**
     * Posts an ActionRunnable for this activity on the shared handler after delay milliseconds.
     * Callers use 1000 and 300.
     */
    private void scheduleAction(int delay) {
        handler.postDelayed(new ActionRunnable(this), delay);
    }

    public static void callDecideNextStep(UserGuideActivity guideActivity) {
        guideActivity.decideNextStep();
    }

    /**
     * Only a non-null account with a positive userId counts; a userId of 0 or below is treated
     * like no account.
     */
    private boolean hasValidTask(Account acc) {
        return acc != null && acc.userId > 0;
    }

    /**
     * Re-entered after the network-warning and recommendation screens return, so it reloads the
     * account and the settings each time rather than using values from onCreate.
     */
    private void decideNextStep() {
        HipuApplication.getInstance().setPushPaused(false);
        AccountManager.getInstance().load();
        Account acc = AccountManager.getInstance().getAccount();

        // The delayed recommendation runs only while it hasn't been shown in the guide and the ad
        // helper allows it. Once onActivityResult stores the flag for request 306, later calls
        // skip this branch.
        boolean recommend_in_guide = Settings2.getBoolean("app_recommended_in_guide", Boolean.valueOf(false));
        if (!recommend_in_guide && SplashAdHelper.isAdEnabled()) {
            startRecommendDelayed();
        } else {
            if (networkWarningShown) {
                showRecommendDialog();
            } else if (hasValidTask(acc)) {
                canEnterHome = true;
                if (FeatureFlags.isEnabled(FeatureKey.LOGIN, false) && HipuApplication.getInstance().getNetworkAvailable()) {
                    launchTask(acc);
                }
                canEnterHome = true;
                handler.postDelayed(homeRunnable, splashDelayMs);

                // A user-data store that exists but holds no entries triggers a session reset and
                // a restore of user data before prefetching.
                NewsCacheStore userData = AccountManager.getInstance().currentUserData();
                if (userData != null && userData.size() < 1) {
                    AccountManager.getInstance().resetSession();
                    AccountManager.getInstance().restoreUserData();
                }
                runPrefetch();
            } else {
                canEnterHome = false;
                ServiceManager.getInstance().setFirstLaunch(true);
                if ("lrst".equals("main")) {
                    scheduleAction(1000);
                } else {
                    // Guest path: retryLogin starts a third-party login, and canEnterHome stays
                    // false until onLoginResult reports success.
                    loadingText = getString(R.string.returned_to_guest_splash);
                    retryLogin();
                    StatEvents.reportLogin("guest", TAG);
                    canEnterHome = false;

                    handler.postDelayed(homeRunnable, splashDelayMs);
                }
            }
        }
    }

    /**
     * Uses a new Handler on the current thread's looper rather than the shared one, and posts
     * DelayedRecommendTask one second later.
     */
    private void startRecommendDelayed() {
        Handler handler = new Handler();
        handler.postDelayed(new DelayedRecommendTask(this), 1000);
    }

    /**
     * The positive button is handled by RecommendDialogListener; the dialog itself decides nothing
     * in this activity.
     */
    private void showRecommendDialog() {
        StatEvents.reportEvent(this, "PageUserGuide");
        RecommendDialogBuilder builder = new RecommendDialogBuilder();
        builder.setTitle(getString(R.string.alert_title)).setMessage(getString(R.string.alert_go))
                .setPositiveListener(new RecommendDialogListener(this))
                .attach(this).show();
    }

    /**
     * Polls once per second until canEnterHome is true. Each wait posts a fresh HomeRunnable, not
     * the shared homeRunnable, so scheduleHome does not remove these posts.
     */
    private void enterHomeOrWait() {
        if (canEnterHome) {
            enterHome();
        } else {
            handler.postDelayed(new HomeRunnable(this), 1000);
        }
    }

    @Override
    public void onLoginResult(int result) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (result == 0) {
            canEnterHome = true;
            HipuApplication.getInstance().initAppServicesAll();
            HipuApplication.getInstance().startBackgroundSync();
            registerPush();
            GetuiPushReceiver.initPush();
        } else {
            canEnterHome = false;
            if (currentTask != null && currentTask.getErrorCode() == 34) {
                scheduleAction(300);
                currentTask = null;
            } else if (taskStarted) {
                canEnterHome = true;
            } else if (currentTask != null && currentTask instanceof ThirdPartyLoginManager) {
                handler.postDelayed(new RetryLoginRunnable(this), 1000);
            }
            currentTask = null;
        }
    }

    /**
     * Records that login finished and flushes pending report logs before leaving. CLEAR_TOP plus
     * finish keeps this splash out of the back stack.
     */
    public void enterHome() {
        Settings2.putBoolean("login_finished", true);

        Intent intent = new Intent(this, NavibarHomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ReportLogger.flush();
        startActivity(intent);
        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
        finish();
        DebugReportService.tryStartSend(HipuApplication.getInstance());
    }

    /**
     * Request code 302 is matched in onActivityResult, where RESULT_OK finishes this activity.
     */
    public void openWeiboTags() {
        startActivityForResult(new Intent(this, GuideWeiboTagsActivity.class), 302);

        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    /**
     * Looks in the launcher favorites table for a row titled exactly with the space-padded
     * shortcut name. Returns true only if one is found, and false when the authority can't be
     * resolved or the query throws.
     */
    public boolean hasShortcutInLauncher() {
        boolean result = false;
        try {
            ContentResolver localContentResolver = getContentResolver();
            if (launcherAuthority == null) {
                launcherAuthority = getLauncherAuthority(this);
            }
            if (launcherAuthority != null) {
                Uri localUri = Uri.parse("content://" + launcherAuthority
                        + "/favorites?notify=true");
                Cursor localCursor = localContentResolver.query(localUri, new String[]{
                        "title", "iconResource"
                }, "title=?", new String[]{
                        getShortcutName()
                }, null);
                Logger2.debug(TAG, "Count = " + localCursor.getCount());

                if (localCursor == null || localCursor.getCount() <= 0)
                    result = false;
                else {
                    result = true;
                }

                localCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns -1 when the authority is unknown, no row has this title, or an exception is caught.
     * It inspects only the first matching row: a container value above 0 gives 1, and 0 or below
     * gives 0. For example, a first row with container 5 yields 1.
     */
    public int checkShortcutInLauncher(String likeName) {
        int result = -1;
        try {
            ContentResolver localContentResolver = getContentResolver();
            if (launcherAuthority == null) {
                launcherAuthority = getLauncherAuthority(this);
            }
            if (launcherAuthority == null) {
                result = -1;
            } else {
                Uri uri = Uri.parse("content://" + launcherAuthority
                        + "/favorites?notify=true");

                Cursor c = localContentResolver.query(uri, new String[]{
                        "title", "iconResource", "container"
                }, "title=?", new String[]{
                        likeName
                }, null);

                c.moveToFirst();

                if (c == null || c.getCount() <= 0) {
                    result = -1;
                } else {
                    int containerId = c.getInt(2);
                    Logger2.debug(TAG, "containerId:" + containerId);

                    if (containerId > 0) {
                        result = 1;
                    } else {
                        result = 0;
                    }
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Cancels any pending run of the shared homeRunnable and reposts it in 100 ms, so it runs once
     * and sooner than splashDelayMs.
     */
    public void scheduleHome() {
        handler.removeCallbacks(homeRunnable);
        handler.postDelayed(homeRunnable, 100L);
    }


    /**
     * Runs only when the push feature flag is on. If the SDK already holds a non-empty
     * registration token and reports itself registered, the token is passed to a new
     * PushRegisterCallback at once instead of waiting for registration to call back.
     */
    public void registerPush() {
        if (AppFeatureFlags.umengEnabled) {
            final PushAgent mPushAgent = PushAgent.getInstance(this);
            mPushAgent.onAppStart();
            mPushAgent.setMergeNotificaiton(false);
            mPushAgent.enable(new PushRegisterCallback(new Handler(), this));

            final String device_token = UmengRegistrar.getRegistrationId(this);
            Logger2.warn(TAG, "umeng token:" + device_token);
            if (!TextUtils.isEmpty(device_token) && mPushAgent.isRegistered()) {
                PushRegisterCallback callback = new PushRegisterCallback(new Handler(), this);
                callback.onRegistered(device_token);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 303) {
            if (resultCode == android.app.Activity.RESULT_OK) {
                Settings2.putBoolean("Network_Connection_Warning", true);
                networkWarningShown = false;
                HipuApplication.getInstance().registerConnectivityReceiver();
                HipuApplication.getInstance().refreshNetworkAvailable();
                HipuApplication.getInstance().scheduleOfflineLogAlarm();
                decideNextStep();

            } else {
                this.finish();
            }

        } else if (requestCode == 306) {
            Settings2.putBoolean("app_recommended_in_guide", true);
            decideNextStep();
        } else {
            // A cancelled result stops the placeholder's loading indicator and hands the result to
            // the guide fragment before returning, so none of the checks below run.
            if (resultCode == android.app.Activity.RESULT_CANCELED) {
                if (currentFragment != null)
                    ((SplashPlaceholderFragment) currentFragment).setLoading(false);
                if (guideFragment != null) {
                    guideFragment.onActivityResult(requestCode, resultCode, data);
                }
                return;
            }

            if (requestCode == 302 && resultCode == android.app.Activity.RESULT_OK) {
                finish();
                return;
            }

            if (requestCode == 304 && resultCode == android.app.Activity.RESULT_OK) {
                enterHome();
            }

            // While a login is pending, only request 32973 is forwarded, and only to an
            // ActivityResultHandler task. Without a pending login, every remaining result goes to
            // the guide fragment.
            if (currentTask != null) {
                if (requestCode == 32973 && currentTask != null
                        && currentTask instanceof ActivityResultHandler) {
                    ActivityResultHandler activityResultHandler = (ActivityResultHandler) currentTask;
                    activityResultHandler.dispatchResult(requestCode, resultCode, data);
                }
            } else {
                if (1001 == requestCode && guideFragment != null) {
                    guideFragment.onActivityResult(requestCode, resultCode, data);
                }
                else if (guideFragment != null) {
                    guideFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        showImageSetting = false;
        // The window feature and flags are set before super.onCreate and setContentView, because a
        // window feature must be requested before content is set.
        getWindow().requestFeature(1);
        getWindow().setFlags(1024, 1024);
        super.onCreate(savedInstanceState);
        super.pageName = "uiUserGuide";
        this.setContentView(R.layout.guide_picture);
        StatEvents.reportEvent(this, "PageUserGuide");
        Main.go(this.getApplicationContext(), EventLog.getChannelName(), null);
        IRMonitor monitor = IRMonitor.getInstance(this);
        monitor.Init("YOUR_IRESEARCH_APP_KEY", null, true);
        final Intent intent = getIntent();
        relogin = intent.getBooleanExtra("relogin", false);
        purpose = intent.getIntExtra("purpose", 0);
        isShortcut = intent.getBooleanExtra("isShortcut", false);

        // A launch from a push notification opens its target and ends here without showing a
        // splash.
        if (handlePushIntent(intent)) {
            finish();
            return;
        }

        // No stored account, or an empty launch-screen config, gives the placeholder splash. A
        // configured screen supplies its own duration for splashDelayMs, is reported with its id
        // and aid, and is then cleared.
        Account acc = AccountManager.getInstance().getAccount();
        boolean taskExists = hasValidTask(acc);
        if (!taskExists) {
            currentFragment = new SplashPlaceholderFragment();
        } else {
            LaunchScreen lc = LogTags.getLaunchScreen(this);
            Logger2.warn(TAG, "Splash Screen:Config=" + lc.toString());
            if (lc == LaunchScreen.EMPTY) {
                currentFragment = new SplashPlaceholderFragment();
            } else {
                splashDelayMs = (int) lc.durationMs;
                currentFragment = SplashFragmentFactory.create(lc);

                SplashAdHelper.trackSplash(lc);

                ContentValues cv1 = new ContentValues();
                cv1.put("id", String.valueOf(lc.id));
                cv1.put("aid", String.valueOf(lc.aid));
                StatEvents.reportEventWithValues(this, "showSplashScreen", "showSplashScreen", cv1);
                LogTags.clearLaunchScreen();
            }
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        try {
            fragmentManager.beginTransaction().add(R.id.container_guide, currentFragment).commitAllowingStateLoss();
        } catch (IllegalStateException ex) {
        }
        // A launch from the shortcut created by this activity reports the padded shortcut name;
        // otherwise the plain app name is checked.
        String shortcutReportMsg = isShortcut ? getShortcutName() : getString(R.string.app_name);
        if (!networkWarningShown) {
            LogReporter.reportOpenApp(this, checkShortcutInLauncher(shortcutReportMsg));
            HipuApplication.getInstance().startBackgroundSync();

            HipuApplication.getInstance().refreshNetworkAvailable();
            HipuApplication.getInstance().scheduleOfflineLogAlarm();
        }
        // A relogin launch goes straight to the guide fragment and never runs decideNextStep from
        // here.
        if (relogin) {
            showGuideFragmentNow();
        } else {
            proceed();
        }
        if (!networkWarningShown) {
            HipuApplication.getInstance().startCleanup();
            // Push is registered here only for an existing account; guest users are registered by
            // onLoginResult after a successful login.
            if (acc != null && acc.userId > 0) {
                registerPush();
            }
            GetuiPushReceiver.initPush();
        }
        // The persisted create_shortcut flag limits the shortcut request to a single time per
        // install.
        if (!Settings2.getBoolean("create_shortcut", Boolean.valueOf(false)) && shouldCreateShortcut()) {
            Settings2.putBoolean("create_shortcut", true);
            createShortcut();
        }
        if ("http://a1.server.example/Website/".startsWith("http://a3")) {
            copyPushSettingsToSdcard();
        }
        PageTracker.onSessionStart(this);
        DebugConfig.setEnabled(true);
        PushRegistry.getInstance().register(this);
    }

    private void copyPushSettingsToSdcard() {
        String[] fileList = new String[]{
                "mipush.xml",
                "mipush_account.xml",
                "mipush_app_info.xml",
                "push_message_ids.xml"
        };

        String filesDir = this.getFilesDir().getAbsolutePath();
        // the app data directory is the files directory without its trailing "/files"
        String dataDir = filesDir.substring(0, filesDir.length() - "/files".length());
        for (String fileName : fileList) {
            try {
                FileInputStream is = new FileInputStream(new File(dataDir + "/shared_prefs/" + fileName));
                FileOutputStream os = new FileOutputStream(new File("/sdcard/" + fileName));

                byte[] buffer = new byte[4096];
                int r;
                while ((r = is.read(buffer)) > 0)
                    os.write(buffer, 0, r);
                os.flush();

                is.close();
                os.close();
            } catch (IOException e) {
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger2.info(TAG, "*******, onNewIntent called");
    }

    /**
     * Returns true only when it started a target activity; that happens only if "push" is
     * non-empty and not "0", the account exists with userId of 0 or more, and rType is news, topic
     * or url with its id extra present.
     */
    private boolean handlePushIntent(Intent intent) {
        boolean handled = false;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String push = bundle.getString("push");
            if (!TextUtils.isEmpty(push) && !push.equals("0")) {
                Account acc = AccountManager.getInstance().getAccount();
                if (acc != null && acc.userId >= 0) {
                    String type = bundle.getString("rType");
                    if (!TextUtils.isEmpty(type)) {
                        if (type.equals("news")) {
                            String docid = bundle.getString("docid");
                            if (!TextUtils.isEmpty(docid)) {
                                Intent intent2 = new Intent(this, NewsActivity.class);
                                intent2.putExtra("docid", docid);
                                intent2.putExtra("source_type", 10);
                                intent2.putExtra("title", bundle.getString("title"));
                                intent2.putExtra("PT", bundle.getString("PT"));
                                startActivity(intent2);
                                handled = true;
                                finish();
                                StatEvents.reportEvent("pushOpenAppNews");
                            }
                        } else if (type.equals("topic")) {
                            String channelid = bundle.getString("channelid");
                            if (!TextUtils.isEmpty(channelid)) {
                                Intent intent2 = new Intent(this, ContentListActivity.class);
                                intent2.putExtra("channelid", channelid);
                                intent2.putExtra("source_type", 15);
                                intent2.putExtra("channelname", bundle.getString("channelname"));
                                intent2.putExtra("PT", bundle.getString("PT"));
                                startActivity(intent2);
                                handled = true;
                                finish();
                                StatEvents.reportEvent("pushOpenAppNewsList");
                            }
                        } else if (type.equals("url")) {
                            // For the url type, the link is read from the same "docid" extra that
                            // the news type uses.
                            String url = intent.getStringExtra("docid");
                            if (!TextUtils.isEmpty(url)) {
                                Intent intent2 = new Intent(this, NewsActivity.class);
                                intent2.putExtra("source_type", 16);
                                intent2.putExtra("docid", url);
                                intent2.putExtra("title", bundle.getString("title"));
                                intent2.putExtra("PT", bundle.getString("PT"));
                                startActivity(intent2);
                                handled = true;
                                finish();

                                StatEvents.reportEvent("pushOpenAppUrl");
                            }
                        }

                    }
                }
            }
        }
        return handled;
    }

    /**
     * Static entries used by runnables and listeners outside this activity.
     */
    public static void callRetryLogin(UserGuideActivity guideActivity) {
        guideActivity.retryLogin();
    }

    public static void callEnterHomeOrWait(UserGuideActivity guideActivity) {
        guideActivity.enterHomeOrWait();
    }

    /**
     * Each attempt starts a third-party login and decrements retryCount. With the default of 5,
     * attempts log 1 through 5, and the sixth call shows the connection error instead. Only a
     * SplashPlaceholderFragment gets the growing loading message.
     */
    private void retryLogin() {
        if (retryCount > 0) {
            if (currentFragment != null && currentFragment instanceof SplashPlaceholderFragment) {
                ((SplashPlaceholderFragment) currentFragment).setLoading(true);
                ((SplashPlaceholderFragment) currentFragment).showMessage(loadingText, 0);
                loadingText += "..";
            }
            Logger2.info(TAG, "**** retried " + (6 - retryCount) + " times");
            ThirdPartyLoginManager task = new ThirdPartyLoginManager(this);
            task.setListener(this);
            task.startLogin(false);
            currentTask = task;
            retryCount--;
        } else {
            if (currentFragment != null) {
                ((SplashPlaceholderFragment) currentFragment).setLoading(false);
                ((SplashPlaceholderFragment) currentFragment).showMessage(getString(R.string.connect_err_splash), 0);
            }
        }
    }

    /**
     * Only below API 19 and with the shortcut flag off. Because && short-circuits, the launcher
     * queries run only when both hold. A shortcut is requested only when none exists under the
     * padded name, and the plain app name is found with a container above 0.
     */
    private boolean shouldCreateShortcut() {
        return Build.VERSION.SDK_INT < 19 && !FeatureFlags.shortcutEnabled
                && !hasShortcutInLauncher() && checkShortcutInLauncher(getString(R.string.app_name)) == 1;
    }

    /**
     * Asks the launcher to add a shortcut without duplicates. It targets this activity with
     * isShortcut set, so launches from it report the padded name.
     */
    private void createShortcut() {
        Intent shortcutIntent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutIntent.putExtra("android.intent.extra.shortcut.NAME",
                getShortcutName());
        shortcutIntent.putExtra("duplicate", false);

        Intent intent = new Intent(this, UserGuideActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra("isShortcut", true);
        shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", intent);
        shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
                Intent.ShortcutIconResource.fromContext(this, R.drawable.ydlrst_logo));
        sendBroadcast(shortcutIntent);
    }

    private String getShortcutName() {
        // Titles are compared exactly in the favorites query, so the surrounding spaces set this
        // shortcut apart from one titled with the bare app name.
        return " " + getString(R.string.app_name) + " ";
    }

    @Override
    public void onResume() {
        super.onResume();
        MiStatInterface.recordCountEvent(pageName, "onResume");
        stopped = false;
        // Runs the pending enterHomeOrWait once, then clears the flag so a later resume doesn't
        // repeat it.
        if (resumePending) {
            enterHomeOrWait();
            resumePending = false;
        }
    }

    @Override
    public void onStop() {
        stopped = true;
        super.onStop();
    }

    private void runPrefetch() {
        // Starts the message-list request in the background; no result is handled here.
        MessageListRequest msgRequest = new MessageListRequest(null);
        msgRequest.execute();
    }
}
