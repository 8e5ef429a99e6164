/*
 * Drives the app's settings screen. onCreateView inflates a day or night layout and wires each
 * clickable row to the single onClick dispatcher, and onResume redraws every toggle and label from
 * HipuApplication fields and Settings2 values. Toggle handlers flip a value, persist it through
 * Settings2 and redraw its icon, and the push toggles also re-send bind requests to the push
 * services. The font-size and image-loading picker dialogs share onItemClick and are told apart by
 * pickerType. Cache measuring and clearing run on a CacheTask that calls back into
 * calculateCacheSize and deleteCache and shares cacheSizeMb.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.umeng.message.PushAgent;
import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.push.GetuiPushReceiver;
import com.wellatro.lrst.test.MainTestActivity;
import com.wellatro.lrst.ui.HipuBaseFragmentActivity;
import com.wellatro.lrst.ui.guide.NormalLoginActivity;
import com.wellatro.lrst.ui.offline.OfflineDownloadActivity;
import com.wellatro.lrst.ui.settings.AboutActivity;
import com.wellatro.lrst.ui.settings.AppRecommendationActivity;
import com.wellatro.lrst.ui.settings.FeedbackMessageActivity;
import com.wellatro.lrst.ui.settings.SettingsActivity;
import com.wellatro.lrst.ui.widgets.FontSizeSelectListView;
import com.wellatro.lrst.ui.widgets.ImageLoadSelectListView;
import com.wellatro.lrst.ui.widgets.SwipableVerticalLinearLayout;

import java.io.File;

public class SettingsFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, SwipingListener {
    public void onXiaomiLogin(){}

	private static final String TAG = SettingsFragment.class.getSimpleName();

	/**
	 * The picker dialog currently open, if any; onItemClick dismisses it and resets it to null.
	 */
	AlertDialog dialog = null;

	/**
	 * Set in onCreateView and used as the Context for intents and dialogs, so those handlers need
	 * onCreateView to have run first.
	 */
	HipuBaseFragmentActivity activity = null;

	/**
	 * The inflated layout; every view lookup here and in CacheTask searches it, so it must be set
	 * before onResume or any click.
	 */
	View rootView = null;

	/**
	 * Cache size in whole megabytes; -1 means not yet measured, so the first updateCacheSize
	 * always starts a CacheTask.
	 */
	long cacheSizeMb = -1;

	/**
	 * Receives forwarded activity results whenever it is non-null.
	 */
	SinaShareHelper resultHandler = null;

	/**
	 * Which picker the shared onItemClick is answering; it is set just before each dialog is
	 * shown.
	 */
	SettingType pickerType = SettingType.FONT_SIZE_SETTING;

    boolean pendingFlag = false;

	/**
	 * startSync passes this to AppUpdater so the spinner can be hidden afterwards.
	 */
	LoginStateListener loginCallback = new LoginListener(this);

	TaskListener thirdPartyListener = new UnbindListener(this);

	private LoginCallback signOffListener = new SignOffListener(this);

	ProgressBar progressBar;

	/**
	 * SignOffListener logs the account out on a success code only while this is non-null.
	 */
	LoginManagerBase loginTask;

	/**
	 * Swaps the version row's spinner and status icon; startSync turns the spinner on and
	 * LoginListener turns it off.
	 */
	void setLoading(boolean on) {
		ProgressBar bar = (ProgressBar) rootView.findViewById(R.id.version_progress_bar);
		ImageView icon = (ImageView) rootView.findViewById(R.id.status_type_icon);
		if (on) {
			bar.setVisibility(View.VISIBLE);
			icon.setVisibility(View.GONE);
		} else {
			bar.setVisibility(View.GONE);
			icon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Guest accounts get the sign-up label and the login button text; any other account shows
	 * sign-off and its nickname. An empty username counts as non-guest.
	 */
	final void refreshAccountView() {
		TextView accountTextView = (TextView) rootView.findViewById(R.id.user_text);
		TextView accountbutton = (TextView) rootView.findViewById(R.id.account_text);
		Account user = AccountManager.getInstance().getAccount();
		// Guest accounts carry the HG_ prefix
		if (!TextUtils.isEmpty(user.username) && user.username.startsWith("HG_")) {
			accountTextView.setText(getString(R.string.signup));
			accountbutton.setText(R.string.login);
		} else {
			accountTextView.setText(getString(R.string.signoff));
			accountbutton.setText(user.nickname);
		}
	}

	/**
	 * Routes each row's click to onClick, then draws the account row and the mute icon once. The
	 * test row is made visible and clickable only when enableTestUI is set; otherwise it keeps its
	 * state from the layout.
	 */
	private void bindClickListeners() {
	    rootView.findViewById(R.id.back_title_choice_button).setOnClickListener(this);
	    rootView.findViewById(R.id.cache_clear).setOnClickListener(this);
	    rootView.findViewById(R.id.detail_font).setOnClickListener(this);
	    rootView.findViewById(R.id.feedback_title_choice_button).setOnClickListener(this);
	    rootView.findViewById(R.id.version).setOnClickListener(this);
	    rootView.findViewById(R.id.about_title_choice_button).setOnClickListener(this);
	    rootView.findViewById(R.id.image_load).setOnClickListener(this);
	    rootView.findViewById(R.id.push_info_btn).setOnClickListener(this);
	    rootView.findViewById(R.id.night_btn).setOnClickListener(this);
	    rootView.findViewById(R.id.offline_button).setOnClickListener(this);
	    rootView.findViewById(R.id.recommend).setOnClickListener(this);
	    rootView.findViewById(R.id.account_button).setOnClickListener(this);
	    rootView.findViewById(R.id.abuse_report).setOnClickListener(this);
	    rootView.findViewById(R.id.favorite_share_btn).setOnClickListener(this);
	    rootView.findViewById(R.id.book_channel_share_btn).setOnClickListener(this);
	    rootView.findViewById(R.id.thumb_up_comment_share_btn).setOnClickListener(this);
	    rootView.findViewById(R.id.swipe_doc_btn).setOnClickListener(this);
	    if (HipuApplication.getInstance().enableTestUI) {
	        View textView = rootView.findViewById(R.id.test_page);
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(this);
	    }
	    rootView.findViewById(R.id.mute_push_btn).setOnClickListener(this);
		refreshAccountView();
		updateMuteIcon();
	}

    private void updateFavoriteShareIcon() {
        // Shows off until the first toggle, since the default is false.
        boolean favoriteShare = Settings2.getBoolean("favorite_share", false);
        ImageView favoriteShareBtn = (ImageView) rootView.findViewById(R.id.favorite_share_btn);
        if (favoriteShare) {
            favoriteShareBtn.setImageResource(R.drawable.on);
        } else {
            favoriteShareBtn.setImageResource(R.drawable.off);
        }
    }

    /**
     * Reads the flag, inverts it and stores it, then redraws the icon from the stored value.
     */
    private void toggleFavoriteShare() {
        boolean favoriteShare = Settings2.getBoolean("favorite_share", false);
        Settings2.putBoolean("favorite_share", !favoriteShare);
        updateFavoriteShareIcon();
    }

    private void updateBookChannelShareIcon() {
        boolean bookChannelShare = Settings2.getBoolean("book_channel_share", false);
        ImageView bookChannelShareBtn = (ImageView) rootView.findViewById(R.id.book_channel_share_btn);
        if (bookChannelShare) {
            bookChannelShareBtn.setImageResource(R.drawable.on);
        } else {
            bookChannelShareBtn.setImageResource(R.drawable.off);
        }
    }

    private void toggleBookChannelShare() {
        boolean bookChannelShare = Settings2.getBoolean("book_channel_share", false);
        Settings2.putBoolean("book_channel_share", !bookChannelShare);
        updateBookChannelShareIcon();
    }

    private void updateThumbUpCommentIcon() {
        boolean thumbUpComment = Settings2.getBoolean("thumb_up_comment_share", false);
        ImageView thumbUpCommentBtn = (ImageView) rootView.findViewById(R.id.thumb_up_comment_share_btn);
        if (thumbUpComment) {
            thumbUpCommentBtn.setImageResource(R.drawable.on);
        } else {
            thumbUpCommentBtn.setImageResource(R.drawable.off);
        }
    }

    private void toggleThumbUpCommentShare() {
        boolean thumbUpComment = Settings2.getBoolean("thumb_up_comment_share", false);
        Settings2.putBoolean("thumb_up_comment_share", !thumbUpComment);
        updateThumbUpCommentIcon();
    }

    private void updateSwipeDocIcon() {
        ImageView swipeDocBtn = (ImageView) rootView.findViewById(R.id.swipe_doc_btn);
        // Unlike the share toggles, this reads the in-memory HipuApplication field rather than
        // Settings2.
        if (HipuApplication.getInstance().swipeDocEnabled) {
            swipeDocBtn.setImageResource(R.drawable.on);
        } else {
            swipeDocBtn.setImageResource(R.drawable.off);
        }
    }

    private void toggleSwipeDoc(View pushInfoBtn) {
        // Flips the in-memory field first and then persists its new value, so the icon and later
        // readers of swipeDocEnabled see the change at once.
        HipuApplication.getInstance().swipeDocEnabled = !HipuApplication.getInstance().swipeDocEnabled;
        Settings2.putBoolean("enable_swipe_doc", HipuApplication.getInstance().swipeDocEnabled);
        updateSwipeDocIcon();
    }

	private void toggleMutePush() {
		HipuApplication.getInstance().mutePushSound = !HipuApplication.getInstance().mutePushSound;
		Settings2.putBoolean("mute_push_sound", HipuApplication.getInstance().mutePushSound);
		updateMuteIcon();
		// Each push service learns the new mute state through its bind request; GetuiBindRequest
		// is sent only when PushManager already has a client id.
		if (AppFeatureFlags.umengPushEnabled) {
			new UmengBindRequest(null).execute();
		}
        new XiaomiBindRequest(null).execute();
		if (AppFeatureFlags.getuiPushEnabled && !TextUtils.isEmpty(PushManager.getInstance().getClientid(getActivity()))) {
		    new GetuiBindRequest(null, null).execute();
		}
	}

	private void updateMuteIcon() {
		TextView muteTipText = (TextView) rootView.findViewById(R.id.mute_tip_text);
		ImageView muteBtn = (ImageView) rootView.findViewById(R.id.mute_push_btn);
		// The icon shows whether sound is on, so the muted state draws off.
		if (HipuApplication.getInstance().mutePushSound) {
			muteBtn.setImageResource(R.drawable.off);
		} else {
			muteBtn.setImageResource(R.drawable.on);
		}

	}

    /**
     * Tears down the signed-in state in order: account logout and singleton reset, device and push
     * state, pending tasks, feature flags, offline downloads and the document tables, then reports
     * the event. SignOffConfirmListener calls it just before finishing the activity.
     */
    public void signOut() {
        AccountManager.getInstance().logout();
        AccountManager.resetInstance();
        Settings2.putBoolean("login_finished", false);
        DeviceUtils.reset();
        HipuApplication.getInstance().setPushPaused(true);
        TaskDispatcher.getInstance().flushScheduler();
        Settings2.putBoolean("skipped_login_signoff", true);
        FeatureFlags.clearAll();
        OfflineDataManager.getInstance().stopAll();
        DocDatabase.clearRecommendDocs();
        DocDatabase.clearAll();
        DocDatabase.clearJokeFavorites();
        StatEvents.reportSignOff(getActivity());
        FtueTipManager.getInstance().setXiaomiLoginPrompt(true);
        OfflineDataManager.getInstance().reset();
    }

    /**
     * Passes results to resultHandler when one is set; otherwise they are dropped.
     */
    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultHandler != null) {
            resultHandler.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public void onClearCacheClick(View clearBtn) {
        clearCache();
    }

	/**
	 * Values 0 to 3 map to the four labels; any other value leaves the text unchanged.
	 */
	private void updateFontSizeText() {
		TextView text = (TextView) rootView.findViewById(R.id.detail_font_size);
		switch (HipuApplication.getInstance().fontSize) {
		case 0:
			text.setText(R.string.font_size_smallest);
			break;
		case 1:
			text.setText(R.string.font_size_small);
			break;
		case 2:
			text.setText(R.string.font_size_normal);
			break;
		case 3:
			text.setText(R.string.font_size_big);
			break;
		}
	}

	/**
	 * AdTracker.logger takes the isLoggable result for this class's tag; openAbout calls this
	 * before starting AboutActivity.
	 */
	private void initLogger() {
	    AdTracker.logger = Logger2.isLoggable(TAG, 2);
	}

	@Override
	public void onSwipeRight() {
		// A right swipe closes the screen with a slide-out-to-right exit animation and no enter
		// animation.
		getActivity().finish();
		getActivity().overridePendingTransition(0, R.anim.activity_slide_out_to_right);
	}

	/**
	 * Sets pickerType before showing, so clicks in this list reach the font branch of onItemClick.
	 */
	public void showFontSizeDialog(View view) {
		pickerType = SettingType.FONT_SIZE_SETTING;
		FontSizeSelectListView fontSizeView = new FontSizeSelectListView(activity);
		fontSizeView.setOnItemClickListener(this);
		dialog = new AlertDialog.Builder(activity).setView(fontSizeView).create();
		dialog.show();
	}

	public void openAppRecommendation(View view) {
		Intent intent = new Intent(activity, AppRecommendationActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.activity_slide_in_from_right, R.anim.activity_slide_out_to_left);
		StatEvents.reportEventWithAction(view.getContext(), "launchAppRecommendation", "setting");
	}

	public void openAbout(View view) {
		Intent intent = new Intent(activity, AboutActivity.class);
		initLogger();
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.activity_slide_in_from_right, R.anim.activity_slide_out_to_left);
	}

	public void openTestActivity(View view) {
		Intent intent = new Intent(activity, MainTestActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.activity_slide_in_from_right, R.anim.activity_slide_out_to_left);
	}

	/**
	 * The spinner stays up until AppUpdater reports back through loginCallback.
	 */
	public void startSync(View view) {
		setLoading(true);
		AppUpdater updater = new AppUpdater(activity, loginCallback, true);
		updater.checkUpdate();
	}

	public void showImageLoadDialog(View view) {
		pickerType = SettingType.IMAGE_LOAD_SETTING;
		ImageLoadSelectListView loadImageDialog = new ImageLoadSelectListView(activity);
		loadImageDialog.setOnItemClickListener(this);
		dialog = new AlertDialog.Builder(activity).setView(loadImageDialog).create();
		dialog.show();
	}

	private void startLogin() {
	    Intent intent = new Intent(getActivity(), NormalLoginActivity.class);
	    // onActivityResult matches request code 1234 and refreshes the account and push setup
	    // after a successful login.
	    startActivityForResult(intent, 1234);
	}


	/**
	 * Only the positive button signs out; cancel just dismisses the dialog.
	 */
	public void onSignOff() {
		// 已注册签出
		AlertDialog alert = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.third_party_logout_title)
				.setMessage(R.string.third_party_logout_content_text)
				.setNegativeButton(R.string.cancel, new CancelSignOffListener(this))
				.setPositiveButton(R.string.third_party_logout_title, new SignOffConfirmListener(this))
				.create();
		alert.show();
	}

    @Override
    public void onSwipeLeft() {}

    @Override
    public void onDoubleTap() {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //1234 是登录的request code
        if (requestCode == 1234) {
            // A cancelled or failed login leaves the account row as it was.
            if (resultCode == Activity.RESULT_OK) {
                refreshAccountView();
                GetuiPushReceiver.onUserLogin();
                HipuApplication.getInstance().initPushAgent();
            }
        }
    }

	/**
	 * 切换消息推送
	 */
	public void togglePush(View pushBtn) {
	    // The new value is computed once and used for every service below, so they all follow the
	    // same state.
	    boolean enabled = !HipuApplication.getInstance().pushEnabled;
	    HipuApplication.getInstance().pushEnabled = enabled;
	    Settings2.putBoolean("enable_push", enabled);
	    updatePushIcon();
	    // When the PushAgent integration is enabled, it is switched on or off and then rebound.
	    if (AppFeatureFlags.umengPushEnabled) {
	        PushAgent mPushAgent = PushAgent.getInstance(getActivity());
	        if (enabled) {
	            mPushAgent.enable();
	        } else {
	            mPushAgent.disable();
	        }
	        new UmengBindRequest(null).execute();
	    }

	    new XiaomiBindRequest(null).execute();

        if (AppFeatureFlags.getuiPushEnabled) {
            if (enabled) {
                PushManager.getInstance().turnOnPush(getActivity());
            } else {
                PushManager.getInstance().turnOffPush(getActivity());
            }
            // Rebinds only once PushManager has issued a client id.
            if (!TextUtils.isEmpty(PushManager.getInstance().getClientid(getActivity()))) {
                new GetuiBindRequest(null, null).execute();
            }
        }

        // Last, the app's own push service is resumed or paused to match.
        if (enabled) {
            HipuApplication.getInstance().resumePushService();
        } else {
            HipuApplication.getInstance().pausePushService();
        }
        // Reports the state as the string "true" or "false".
        StatEvents.reportKeyValueEvent(getActivity(), "enablePush", "on", new Boolean(enabled).toString());
	}

	private void updatePushIcon() {
		ImageView pushInfoBtn = (ImageView) rootView.findViewById(R.id.push_info_btn);
		if (HipuApplication.getInstance().pushEnabled) {
			pushInfoBtn.setImageResource(R.drawable.on);
		} else {
			pushInfoBtn.setImageResource(R.drawable.off);
		}
	}

    /**
     * 切换夜间模式
     */
    private void toggleNightMode(View btn) {
        // The flag is flipped and saved before SettingsActivity restarts, because onCreateView
        // picks the night or day layout from it.
        boolean nightMode = HipuApplication.getInstance().nightMode;
        HipuApplication.getInstance().nightMode = !nightMode;
        updateNightModeIcon();
        HipuApplication.getInstance().pageLoading = !HipuApplication.getInstance().pageLoading;
        Settings2.putBoolean("nightMode", HipuApplication.getInstance().nightMode);
        Intent startMain = new Intent(activity, SettingsActivity.class);
        activity.startActivity(startMain);
        // Finishing this activity leaves only the restarted one, which is drawn with the new
        // theme.
        activity.finish();
    }

    private void updateNightModeIcon() {
        ImageView nightBtn = (ImageView) rootView.findViewById(R.id.night_btn);
        if (HipuApplication.getInstance().nightMode) {
            nightBtn.setImageResource(R.drawable.on);
        } else {
            nightBtn.setImageResource(R.drawable.off);
        }
    }

	private void openOfflineDownload() {
		Intent intent = new Intent(activity, OfflineDownloadActivity.class);
		activity.startActivity(intent);
		getActivity().overridePendingTransition(R.anim.activity_slide_in_from_right, R.anim.activity_slide_out_to_left);
	}

	@Override
	public void onClick(View view) {
		// One dispatcher serves every row; ids not listed here are ignored.
		int viewId = view.getId();
		if (viewId == R.id.cache_clear) {
			onClearCacheClick(view);
		} else if (viewId == R.id.detail_font) {
			showFontSizeDialog(view);
		} else if (viewId == R.id.feedback_title_choice_button) {
			FeedbackMessageActivity.startFeedback(getActivity());
		} else if (viewId == R.id.version) {
			startSync(view);
		} else if (viewId == R.id.about_title_choice_button) {
			openAbout(view);
		} else if (viewId == R.id.test_page) {
            openTestActivity(view);
        } else if (viewId == R.id.image_load) {
            showImageLoadDialog(view);
        } else if (viewId == R.id.push_info_btn) {
            togglePush(view);
        } else if (viewId == R.id.night_btn) {
            toggleNightMode(view);
        } else if (viewId == R.id.offline_button) {
            openOfflineDownload();
        } else if (viewId == R.id.back_title_choice_button) {
            getActivity().finish();
        } else if (viewId == R.id.recommend) {
            openAppRecommendation(view);
        } else if(viewId == R.id.account_button) {
            Account user = AccountManager.getInstance().getAccount();
            // Uses the same guest test as refreshAccountView: guests are sent to log in by a path
            // that xiaomiLoginEnabled chooses, and any other user gets the sign-off dialog.
            if (!TextUtils.isEmpty(user.username) && user.username.startsWith("HG_")) {
                if (AppFeatureFlags.xiaomiLoginEnabled) {
                    onXiaomiLogin();
                } else {
                    startLogin();
                }
            } else {
                onSignOff();
            }
        } else if (viewId == R.id.mute_push_btn) {
            toggleMutePush();
        } else if (viewId == R.id.abuse_report) {
            // Clicks on this entry are ignored.
        } else if (viewId == R.id.favorite_share_btn) {
            toggleFavoriteShare();
        } else if (viewId == R.id.book_channel_share_btn) {
            toggleBookChannelShare();
        } else if (viewId == R.id.swipe_doc_btn) {
            toggleSwipeDoc(view);
        } else if (viewId == R.id.thumb_up_comment_share_btn) {
            toggleThumbUpCommentShare();
        }
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pageName = "uiSettigs";

		super.onCreateView(inflater, container, savedInstanceState);

		// The host must be a HipuBaseFragmentActivity, or this cast throws.
		activity = (HipuBaseFragmentActivity) getActivity();

		// The night flag chooses the layout here; toggleNightMode relies on this when it restarts
		// the activity.
		if (HipuApplication.getInstance().nightMode) {
			rootView = inflater.inflate(R.layout.ui_settings_night, container, false);
		} else {
			rootView = inflater.inflate(R.layout.ui_settings, container, false);
		}
		SwipableVerticalLinearLayout mLayout = (SwipableVerticalLinearLayout) rootView.findViewById(R.id.layout);
		mLayout.setOnSwipingListener(this);

		// Needs rootView, so it runs only after inflation.
		bindClickListeners();

		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
		StatEvents.reportEvent(getActivity(), "PageSettings");

		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The dialog closes first, whatever was picked, including the ignored positions.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		if (pickerType == SettingType.FONT_SIZE_SETTING) {
			// Position 4, or picking the current size again, changes nothing; otherwise the size
			// is applied, saved, redrawn and reported. For example, picking 2 while the size is 1
			// sets size 2, which shows the normal label.
			if (HipuApplication.getInstance().fontSize != position && position != 4) {
				HipuApplication.getInstance().fontSize = position;
				Settings2.putInt("font_size", position);
				updateFontSizeText();
				StatEvents.reportFontSize(getActivity(), position);
			}
		} else if (position != 3) {
			// Position 3 leaves the image setting unchanged.
			int mode;
			// List positions 0 and 1 swap into modes 1 and 0, and 2 stays 2. So position 0 gives
			// mode 1, which updateImageLoadText shows as the wifi label.
			switch (position) {
			case 0:
				mode = 1;
				break;
			case 1:
				mode = 0;
				break;
			default:
				mode = position;
				break;
			}
			if (HipuApplication.getInstance().loadingImageMode != mode) {
				HipuApplication.getInstance().loadingImageMode = mode;
				Settings2.putInt("loading_image", mode);
				updateImageLoadText();
				// Reports the list position, not the stored mode.
				StatEvents.reportKeyValueEvent(getActivity(), "showImage", "option", String.valueOf(position));
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws every row from current state each time the screen returns, so changes made
		// elsewhere show up.
		updateFontSizeText();
		updateCacheSize();
		updateImageLoadText();
		updatePushIcon();
		updateNightModeIcon();
		updateSwipeDocIcon();
		refreshAccountView();
		updateFavoriteShareIcon();
		updateBookChannelShareIcon();
		updateThumbUpCommentIcon();
	}

	private void updateCacheSize() {
		TextView cacheSize = (TextView) rootView.findViewById(R.id.cache_size_view);
		// A cached positive size is reused unless the CACULATE_CACHE flag asks for a fresh count;
		// a size of 0 or -1 always triggers a recount.
		if (cacheSizeMb > 0 && !FeatureFlags.get(FeatureKey.CACULATE_CACHE, false)) {
			cacheSize.setText(String.format("%dM", cacheSizeMb));
        } else {
            (rootView.findViewById(R.id.cache_size_view_loading)).setVisibility(View.VISIBLE);
            cacheSize.setVisibility(View.GONE);
            // Creates a new CacheTask each time, since an AsyncTask instance can run only once.
            CacheTask cacheTask = new CacheTask(this);
            cacheTask.execute(CacheTask.CACHE_CALCULATE);
        }
	}

	private void updateImageLoadText() {
		TextView text = (TextView) rootView.findViewById(R.id.image_load_settings);
		// Mode 0 shows none, mode 2 shows load image, and any other value, including 1, shows the
		// wifi label.
		switch (HipuApplication.getInstance().loadingImageMode) {
		case 0:
			text.setText(R.string.load_image_none);
			break;
		case 2:
			text.setText(R.string.load_image);
			break;
		default:
			text.setText(R.string.wifi_load_image);
			break;
		}
	}

	private void clearCache() {
		CacheTask cacheTask = new CacheTask(this);
        // Runs deleteCache off the main thread; the task then shows the reset size.
        cacheTask.execute(CacheTask.CACHE_CLEAR);
	}

    /**
     * Runs on CacheTask's worker thread. Only the external directory is measured, and bytes are
     * cut to whole megabytes: 5,767,168 bytes gives 5, and anything under 1 MB gives 0. Clearing
     * CACULATE_CACHE marks the count as fresh.
     */
    final long calculateCacheSize() {
        FileStorage.getFilesDirPath();
        String externalDirPath = FileStorage.getExternalDirPath();
        long size = 0 + FileStorage.getFolderSize(new File(externalDirPath));
        cacheSizeMb = size / (1024 * 1024);
        FeatureFlags.clear(FeatureKey.CACULATE_CACHE);
        return cacheSizeMb;
    }

	/**
	 * Runs on CacheTask's worker thread. The users folder is deleted and recreated empty, while
	 * the image and log folders only lose their contents.
	 */
	final void deleteCache() {
		// Delete all users data.
		try {
			String filesDirPath = FileStorage.getFilesDirPath();
			String userDirPath = filesDirPath + "/users";
			File userDir = new File(userDirPath);
			FileStorage.deleteRecursively(userDir);
			userDir.mkdirs();

			String imageDir = FileStorage.getImageDirPath();
			FileStorage.deleteChildren(new File(imageDir));

			String externalDirPath = FileStorage.getExternalDirPath();
			String logPath = externalDirPath + "/logs";
			FileStorage.deleteChildren(new File(logPath));
            CacheCleaner.clear();
			FileStorage.clearImageDir();
		} catch (Exception e) {

		}
        // Runs even if a deletion threw partway, which skips the deletions after it; the size is
        // then reported as 0.
        FeatureFlags.clear(FeatureKey.CACULATE_CACHE);
        cacheSizeMb = 0;
	}

}
