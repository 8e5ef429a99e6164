/*
 * Builds the profile page. onCreateView inflates a day or night layout, and bindViews wires the
 * menu rows to onClick, which opens the matching screen or runs the matching action.
 * refreshProfile fills in the name and a circular avatar from AccountManager's account; it reads a
 * cached icon file, or starts a download whose callback calls refreshProfile again. While resumed,
 * the fragment binds to OfflineDownloadService and receives download progress through
 * ProfileServiceConnection; onPause installs an empty callback and unbinds. onResume also
 * re-checks the avatar URL and the badges for push news, messages, activity pages and feedback.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.push.GetuiPushReceiver;
import com.wellatro.lrst.ui.content.HipuWebViewActivity;
import com.wellatro.lrst.ui.guide.NormalLoginActivity;
import com.wellatro.lrst.ui.message.MessageCenterFragmentActivity;
import com.wellatro.lrst.ui.navibar.NavibarHomeActivity;
import com.wellatro.lrst.ui.offline.OfflineDownloadActivity;
import com.wellatro.lrst.ui.offline.OfflineDownloadService;
import com.wellatro.lrst.ui.settings.AppRecommendationActivity;
import com.wellatro.lrst.ui.settings.FavoriteSearchActivity;
import com.wellatro.lrst.ui.settings.FeedbackMessageActivity;
import com.wellatro.lrst.ui.settings.HuoDongActivity;
import com.wellatro.lrst.ui.settings.ProfilePageActivity;
import com.wellatro.lrst.ui.settings.PushNewsListActivity;
import com.wellatro.lrst.ui.settings.ReadingHistoryActivity;
import com.wellatro.lrst.ui.settings.SettingsActivity;
import com.wellatro.lrst.ui.widgets.OfflineProgressView;

import java.io.File;

public class ProfileFragment extends BaseFragment implements View.OnClickListener, DownloadCallback {
    private static final String TAG = ProfileFragment.class.getSimpleName();

    View rootView = null;
    ImageView avatarView = null;
    TextView nameView = null;
    TextView subtitleView = null;
    RelativeLayout badgeContainer = null;
    ImageView badgeView = null;
    OfflineProgressView downloadProgress = null;
    /**
     * Profile URL of the avatar on screen, or null after a failed decode. onResume compares it
     * with the account's URL to decide whether to refresh.
     */
    String iconUrl = null;
    ProgressBar loginProgress = null;
    LoginTask accountTask = null;
    ImageView favoriteBadge = null;
    TextView historyLabel = null;
    ImageView pushBadge = null;
    ImageView offlineBadge = null;
    TextView offlineStatus = null;
    Button mpButton = null;
    /**
     * User id noted when the profile row is tapped. ProfileSyncCallback compares it with the
     * logged-in id to detect an account switch.
     */
    int accountId = -1;

    private SignOffCallback syncCallback = new ProfileSyncCallback(this);

    /**
     * Set and cleared by ProfileServiceConnection; it is null while no service is connected.
     */
    OfflineDownloadService downloadService = null;
    ServiceConnection serviceConnection = new ProfileServiceConnection(this);

    /**
     * Shows a single dot on the feedback row. Any earlier dot is removed first, and the new
     * ImageView is kept in the container's tag so removeBadge can find it. The top margin is 20
     * dp, for example 40 px at density 2.0.
     */
    private void addBadge(RelativeLayout view) {
        removeBadge(view);

        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(2130837958);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rllp.addRule(RelativeLayout.RIGHT_OF, 2131231240);
        DisplayMetrics dm = HipuApplication.getInstance().getDisplayMetrics2();
        rllp.setMargins(0, (int) (20 * dm.density), 0, 0);
        view.addView(imageView, rllp);
        view.setTag(imageView);
    }

    /**
     * Creates a FileSaveRequest for the icon, targeting the cache path, with
     * ProfileRefreshCallback as its callback. On a response, refreshProfile runs again and finds
     * the saved file.
     */
    private void downloadIcon(String iconurl) {
        String rPath = FileStorage.getCachePath(iconUrl, 0);
        new FileSaveRequest(iconurl, new ProfileRefreshCallback(this), null, rPath);
    }

    /**
     * Must run after rootView is inflated. It caches the views that later code touches and only
     * then calls refreshProfile, which needs nameView, avatarView and mpButton.
     */
    private void bindViews() {
        rootView.findViewById(2131231217).setOnClickListener(this);
        rootView.findViewById(2131231222).setOnClickListener(this);
        rootView.findViewById(2131231219).setOnClickListener(this);
        rootView.findViewById(2131231225).setOnClickListener(this);
        rootView.findViewById(2131231227).setOnClickListener(this);
        rootView.findViewById(2131231231).setOnClickListener(this);
        rootView.findViewById(2131231233).setOnClickListener(this);
        rootView.findViewById(2131231236).setOnClickListener(this);
        rootView.findViewById(2131231242).setOnClickListener(this);
        rootView.findViewById(2131231212).setOnClickListener(this);

        badgeContainer = (RelativeLayout) rootView.findViewById(2131231239);
        badgeContainer.setOnClickListener(this);
        badgeView = (ImageView) rootView.findViewById(2131231237);
        avatarView = (ImageView) rootView.findViewById(2131231214);
        nameView = (TextView) rootView.findViewById(2131231215);
        loginProgress = (ProgressBar) rootView.findViewById(2131230969);
        downloadProgress = (OfflineProgressView) rootView.findViewById(2131231234);
        subtitleView = (TextView) rootView.findViewById(2131231235);
        pushBadge = (ImageView) rootView.findViewById(2131231224);
        favoriteBadge = (ImageView) rootView.findViewById(2131231221);
        historyLabel = (TextView) rootView.findViewById(2131231238);
        offlineBadge = (ImageView) rootView.findViewById(2131231230);
        offlineStatus = (TextView) rootView.findViewById(2131231229);

        mpButton = (Button) rootView.findViewById(2131231216);
        mpButton.setOnClickListener(this);

        refreshProfile();
    }

    /**
     * Removes only a view that addBadge stored in the tag; with no such tag it does nothing.
     */
    private void removeBadge(RelativeLayout view) {
        Object o = view.getTag();
        if (o instanceof ImageView) {
            view.removeView((View) o);
            view.setTag(null);
        }
    }

    private void openMessageCenter() {
        startActivity(new Intent(getActivity(), MessageCenterFragmentActivity.class));
        StatEvents.reportEvent("profileV2Message");
    }

    /**
     * A guest account, whose username starts with "HG_", shows a fixed name string and the default
     * avatar. Otherwise the nickname is shown, and a profile URL leads to decoding the cached icon
     * file. A file that fails to decode is deleted and iconUrl is cleared, and a missing file
     * starts a download. In those cases, and on any exception, the method returns early, leaving
     * the avatar and the mp button as they were.
     */
    final void refreshProfile() {
        boolean useDefault = true;
        Account account = AccountManager.getInstance().getAccount();
        // With no account, nothing on the page changes.
        if (account != null) {
            if (account.username != null && account.username.startsWith("HG_")) {
                nameView.setText(2131296576);
            } else {
                nameView.setText(account.nickname);

                if (!TextUtils.isEmpty(account.profileUrl)) {
                    iconUrl = account.profileUrl;
                    String rPath = FileStorage.getCachePath(iconUrl, 0);
                    File iconFile = new File(rPath);
                    Bitmap bm = null;
                    try {
                        if (iconFile.exists()) {
                            bm = BitmapFactory.decodeFile(rPath);
                            if (bm == null) {
                                iconFile.delete();
                                iconUrl = null;
                            }
                        } else {
                            downloadIcon(account.profileUrl);
                        }
                        if (bm == null) {
                            return;
                        }
                    } catch (Exception e) {
                        iconFile.delete();
                        iconUrl = null;
                        return;
                    }
                    // Reached only with a decoded bitmap, which is cropped to a circle before
                    // display.
                    bm = BitmapUtil.makeCircular(bm);
                    avatarView.setImageBitmap(bm);
                    useDefault = false;
                }
            }
            // The default avatar also covers a non-guest account without a profile URL; a build
            // flag picks which default image is used.
            if (useDefault) {
                if (FeatureFlags.xiaomiBuild) {
                    avatarView.setImageResource(2130837953);
                } else {
                    avatarView.setImageResource(2130837950);
                }
            }

            if (account != null && account.isWemedia()) {
                mpButton.setVisibility(View.VISIBLE);
            } else {
                mpButton.setVisibility(View.GONE);
            }
        }
    }

    // empty hook, meant to be overridden
    public void onXiaomiLogin() {
    }

    /**
     * Notes the current user id in accountId, then either starts a login for a guest account or
     * opens the profile detail page. For guests, the flagged build shows loginProgress and calls
     * the overridable login hook, while other builds open NormalLoginActivity for a result.
     */
    private void onProfileClick() {
        Account account = AccountManager.getInstance().getAccount();
        accountId = account.userId;
        if (!TextUtils.isEmpty(account.username) && account.username.startsWith("HG_")) {
            if (FeatureFlags.xiaomiBuild) {
                loginProgress.setVisibility(View.VISIBLE);
                onXiaomiLogin();
                StatEvents.reportEventWithAction(this.getActivity(), "xiaomiLogin", "pageNaviProfile");
            } else {
                openLogin();
                StatEvents.reportEventWithAction(this.getActivity(), "profileLogin", "pageNaviProfile");
            }
        } else {
            Intent detail = new Intent(getActivity(), ProfilePageActivity.class);
            detail.putExtra("hideExtraOption", true);
            startActivity(detail);
            getActivity().overridePendingTransition(2130968595, 2130968602);
        }
    }

    private void openLogin() {
        // Request code 101 is the one onActivityResult checks for.
        startActivityForResult(new Intent(getActivity(), NormalLoginActivity.class), 101);
    }

    /**
     * toggleNightMode() is called only when the host is NavibarHomeActivity. The event is
     * logged for any host.
     */
    private void toggleNightMode() {
        FragmentActivity activity = getActivity();
        if (activity instanceof NavibarHomeActivity) {
            ((NavibarHomeActivity) activity).toggleNightMode();
        }
        StatEvents.reportEvent("nightModeSwitch");
    }

    private void openOfflineDownload() {
        Intent offline = new Intent(getActivity(), OfflineDownloadActivity.class);
        getActivity().startActivity(offline);
        getActivity().overridePendingTransition(2130968595, 2130968602);
    }

    @Override
    public void onDownloadComplete() {
        ToastUtils.showToast(this.getString(2131296552), false);
    }

    @Override
    public void onDownloadError(int error_code, final String error_msg) {
        ToastUtils.showToast(error_msg, false);
    }

    @Override
    public void onDownloadProgress(String type, int progress) {
        // Only progress events of type "tp" move the bar; all other types are ignored.
        if ("tp".equalsIgnoreCase(type)) {
            downloadProgress.setProgress(progress);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result carrying a true "AccountChanged" extra refreshes the profile. It
        // then runs the application's push binding, heartbeat scheduling and push agent setup for
        // the new account.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                boolean accountChanged = data.getBooleanExtra("AccountChanged", false);
                if (accountChanged) {
                    refreshProfile();
                    HipuApplication.getInstance().bindXiaomiPushToken();
                    HipuApplication.getInstance().scheduleHeartbeat();
                    GetuiPushReceiver.refreshPushBinding();
                    HipuApplication.getInstance().initPushAgent();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent i = null;
        int id = view.getId();
        if (id == 2131231217) {
            i = new Intent(getActivity(), FavoriteSearchActivity.class);
            StatEvents.reportEvent("profileV2Favorite");
        } else if (id == 2131231231) {
            i = new Intent(getActivity(), AppRecommendationActivity.class);
            StatEvents.reportEvent("profileV2AppRec");
        } else if (id == 2131231222) {
            // The row's badge is hidden at once, before the screen opens.
            pushBadge.setVisibility(View.GONE);
            i = new Intent(getActivity(), PushNewsListActivity.class);
            StatEvents.reportEvent("profileV2Push");
        } else if (id == 2131231219) {
            favoriteBadge.setVisibility(View.GONE);
            openMessageCenter();
        } else if (id == 2131231225) {
            i = new Intent(getActivity(), ReadingHistoryActivity.class);
            StatEvents.reportEvent("profileV2History");
        } else if (id == 2131231236) {
            toggleNightMode();
        } else if (id == 2131231233) {
            openOfflineDownload();
        } else if (id == 2131231242) {
            i = new Intent(getActivity(), SettingsActivity.class);
        } else if (id == 2131231212) {
            onProfileClick();
            return;
        } else if (id == 2131231227) {
            String url = ActivityStateManager.getInstance().getPageUrl();
            // The activity page opens only with a URL at least 8 characters long. Opening it
            // resets the new-activity count to 0 and calls syncOldPageId.
            if (!TextUtils.isEmpty(url) && url.length() >= 8) {
                i = new Intent(getActivity(), HuoDongActivity.class);
                i.putExtra("url", url);
                BadgeCounts.getInstance().setNewActivityCount(0);
                ActivityStateManager.getInstance().syncOldPageId();
            } else {
                Logger2.warn(TAG, "Invalid activity page url");
                // The toast appears only when no new-activity count is pending.
                if (BadgeCounts.getInstance().getNewActivityCount() < 1) {
                    ToastUtils.showToastResId(2131296744, false);
                }
                return;
            }
        } else if (id == 2131231239) {
            FeedbackMessageActivity.startFeedback(getActivity());
            PollScheduler.getInstance().clearNewFeedback();
            return;
        } else if (id == 2131231216) {
            Intent mpIntent = new Intent(getActivity(), HipuWebViewActivity.class);
            String cookie = AccountManager.getInstance().getCookie();
            String sid;
            // The session id is the cookie with any leading "JSESSIONID=" removed, for example
            // "JSESSIONID=abc" gives "abc". A null cookie is formatted into the URL as the text
            // "null".
            if (cookie != null) {
                if (cookie.startsWith("JSESSIONID=")) {
                    sid = cookie.substring("JSESSIONID=".length());
                } else {
                    sid = cookie;
                }
            } else {
                sid = null;
            }
            String sidUrl = String.format("https://www.newsreader.example/mp?sid=%s&f=android", sid);
            Logger2.debug(TAG, "open mp page");
            mpIntent.putExtra("url", sidUrl);
            startActivity(mpIntent);
            return;
        }

        if (i != null) {
            startActivity(i);
            getActivity().overridePendingTransition(2130968595, 2130968602);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageName = "uiNaviProfile";

        // On API levels above 14 and on screens that are not large, the content view's top padding
        // is cleared when applyStatusBarStyle returns true, and otherwise set to the status bar
        // height. The night and day branches do the same.
        if (Build.VERSION.SDK_INT > 14) {
            if (!DeviceFeatures.isLargeScreen()) {
                if (HipuApplication.getInstance().nightMode) {
                    if (HipuApplication.applyStatusBarStyle(getActivity(), false)) {
                        getActivity().getWindow().getDecorView()
                                .findViewById(android.R.id.content).setPadding(0, 0, 0, 0);
                    } else {
                        int padding = HipuApplication.getInstance().getStatusBarHeight();
                        getActivity().getWindow().getDecorView()
                                .findViewById(android.R.id.content).setPadding(0, padding, 0, 0);
                    }
                } else {
                    if (HipuApplication.applyStatusBarStyle(getActivity(), false)) {
                        getActivity().getWindow().getDecorView()
                                .findViewById(android.R.id.content).setPadding(0, 0, 0, 0);
                    } else {
                        int padding = HipuApplication.getInstance().getStatusBarHeight();
                        getActivity().getWindow().getDecorView()
                                .findViewById(android.R.id.content).setPadding(0, padding, 0, 0);
                    }
                }
            }
        }

        // The layout variant follows the night mode flag at creation time; bindViews below needs
        // rootView to be set.
        if (HipuApplication.getInstance().nightMode) {
            rootView = inflater.inflate(2130903308, container, false);
        } else {
            rootView = inflater.inflate(2130903307, container, false);
        }
        bindViews();

        StatEvents.reportEvent("pageNaviProfile");
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The service's callback is replaced before unbinding, so later download events go to a
        // listener that ignores them. This pairs with the bindService call in onResume.
        if (downloadService != null) {
            downloadService.setCallback(new EmptyDownloadListener(this));
        }
        getActivity().unbindService(serviceConnection);

    }

    @Override
    public void onResume() {
        super.onResume();

        // The service is bound on every resume; ProfileServiceConnection then makes this fragment
        // the download callback.
        getActivity().bindService(new Intent(getActivity(), OfflineDownloadService.class), serviceConnection,
                Context.BIND_AUTO_CREATE);

        Account account = AccountManager.getInstance().getAccount();
        if (account != null && !TextUtils.equals(iconUrl, account.profileUrl)) {
            // 如果avatar发生变化，刷新.
            refreshProfile();
        }

        if (pushBadge != null) {
            if (AccountManager.getInstance().hasNewPush) {
                pushBadge.setVisibility(View.VISIBLE);
            } else {
                pushBadge.setVisibility(View.GONE);
            }
        }
        if (favoriteBadge != null) {
            if (HipuApplication.getInstance().crashReportEnabled
                    || HipuApplication.getInstance().firstLaunch
                    || BadgeCounts.getInstance().getNewMessageCount() > 0) {
                favoriteBadge.setVisibility(View.VISIBLE);
            } else {
                favoriteBadge.setVisibility(View.GONE);
            }
        }

        // A pending activity count shows the badge and asks ActivityStateManager to refresh; the
        // status text shows the activity name either way.
        if (BadgeCounts.getInstance().getNewActivityCount() > 0) {
            offlineBadge.setVisibility(View.VISIBLE);
            ActivityStateManager.getInstance().refresh();
        } else {
            offlineBadge.setVisibility(View.GONE);
        }
        offlineStatus.setText(BadgeCounts.getInstance().getNewActivityName());

        // The feedback dot is re-added or removed on every resume, and the container's tag keeps
        // at most one dot in place.
        if (PollScheduler.getInstance().hasNewFeedback()) {
            addBadge(badgeContainer);
        } else {
            removeBadge(badgeContainer);
        }
    }

}
