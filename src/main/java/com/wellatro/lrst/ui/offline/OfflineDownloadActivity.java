/*
 * Lets the user pick channels to save for offline reading, and start, cancel or schedule that
 * download. On creation it builds the channel list from the user's subscriptions, restores earlier
 * selection and progress from OfflineDataManager, and shows the list under a header with image,
 * auto-download and select-all controls. It binds to OfflineDownloadService in onResume and
 * unbinds in onPause, giving the service a separate callback first so progress reporting continues
 * while the screen is away. The DownloadCallback methods update the download button and the
 * visible progress rows. The daily auto-download is an AlarmManager alarm that restarts the
 * service with the autoDownload extra.
 */
package com.wellatro.lrst.ui.offline;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.HipuBaseActivity;
import com.wellatro.lrst.ui.widgets.SwipableVerticalLinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ActivityClickListener;
import unnamed.ActivityDownloadListener;
import unnamed.AutoDownloadClickListener;
import unnamed.CancelDownloadListener;
import unnamed.Channel;
import unnamed.DateUtil;
import unnamed.DownloadCallback;
import unnamed.DownloadRequest;
import unnamed.Logger2;
import unnamed.NetworkUtil;
import unnamed.OfflineChannel;
import unnamed.OfflineChannelAdapter;
import unnamed.OfflineDataManager;
import unnamed.OfflineServiceConnection;
import unnamed.ServiceCallback;
import unnamed.Settings2;
import unnamed.StartDownloadListener;
import unnamed.StatEvents;
import unnamed.SwipingListener;
import unnamed.TaskListener;
import unnamed.TimeChangeListener;
import unnamed.TimeConfirmListener;
import unnamed.ToastUtils;
import unnamed.UserInfoRequest;

public class OfflineDownloadActivity extends HipuBaseActivity implements
		DownloadCallback, SwipingListener {

	Button downloadButton = null;
	ListView listView = null;
	/**
	 * Backs the list adapter. loadChannelItems puts the "-999" all-channels entry first, and each
	 * row view is tagged with its index in this list.
	 */
	public LinkedList<OfflineChannel> channelItems = null;
	public LinkedList<Channel> subscribedChannels = null;
	TaskListener downloadListener = new ActivityDownloadListener(this);
	OfflineDataManager offlineManager = null;
	public View headerView = null;
	boolean allSelected = false;
	/**
	 * Set from the "init" intent extra. When it is true, leaving the screen by back starts the
	 * download.
	 */
	boolean startOnBack = false;

	public View.OnClickListener clickListener = new ActivityClickListener(this);
	public BaseAdapter channelAdapter = new OfflineChannelAdapter(this);

	// 定时下载
	public AlertDialog timeDialog = null;
	TimePicker timePicker = null;
	/**
	 * Used by scheduleAutoDownload when no start time is stored.
	 */
	public String defaultAutoTime = "7:30";

	private OfflineDownloadService downloadService = null;
	ServiceConnection serviceConnection = new OfflineServiceConnection(this);
	private DownloadRequest downloadRequest;
	/**
	 * Tracks whether this screen treats a download as running. It picks the button label and
	 * decides whether onStart and startOrCancelDownload start a download or cancel one.
	 */
	private boolean downloading = false;

	private void setCheckImage(ImageView imageView, boolean full) {
		if (full) {
			imageView.setImageResource(R.drawable.bt_checkbox_offline_check);
		} else {
			imageView.setImageResource(R.drawable.bt_checkbox_offline_uncheck);
		}
	}

	/**
	 * The first progress report switches the screen into the downloading state. After that, only
	 * the row for channelId is updated, and only if it is on screen. Rows outside the visible
	 * range are not touched, and their stored progress is not changed here.
	 */
	private void updateProgress(String channelId, int progress) {
		if (!downloading) {
			downloading = true;
			downloadButton.setText(R.string.offline_btn_downloading);
		}

		if (TextUtils.isEmpty(channelId)) {
			return;
		}
		if (channelAdapter == null) {
			return;
		}

		int firstPos = listView.getFirstVisiblePosition();
		int lastPos = listView.getLastVisiblePosition();

		for (int index = firstPos; index <= lastPos; index++) {
			// child views are indexed relative to the first visible position
			View view = listView.getChildAt(index - firstPos);
			if (view == null) {
				break;
			}

			Object tag = view.getTag();
			if (tag == null) {
				continue;
			}
			// Rows are matched by their tag rather than their list position because the header
			// view occupies position 0 and shifts every row by one. The tag holds the index into
			// channelItems.
			final int itemIndex = (Integer) tag;
			final OfflineChannel channelItem = channelItems.get(itemIndex);
			if (channelItem.id.equals(channelId)) {
				TextView textView = (TextView) view
						.findViewById(R.id.offlinePercent);
				if (textView == null) {
					break;
				}
				channelItem.progress = progress;
				textView.setText(String.valueOf(progress) + "%");

				ProgressBar progressBar = (ProgressBar) view
						.findViewById(R.id.bar);
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(progress);
				break;
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void updateAutoDownloadLabel() {
		if (headerView != null) {
			final TextView autoItem = (TextView) headerView
					.findViewById(R.id.autoItem);
			autoItem.setText(HipuApplication.getInstance().offlineStartTime);
			if (HipuApplication.getInstance().offlineAutoDownload) {
				if (nightMode) {
					autoItem.setTextColor(getResources().getColor(
							R.color.wellatro3x_list_item_title_text_color_night));
				} else {
					autoItem.setTextColor(getResources().getColor(
							R.color.wellatro3x_list_item_title_text_color));
				}
				autoItem.setOnClickListener(new AutoDownloadClickListener(this));
			} else {
				if (nightMode) {
					autoItem.setTextColor(getResources().getColor(
							R.color.wellatro3x_list_item_desc_text_color_night));
				} else {
					autoItem.setTextColor(getResources().getColor(
							R.color.wellatro3x_list_item_desc_text_color));
				}
				autoItem.setOnClickListener(null);
			}
		}
	}

	private void updateSelectAllIcon() {
		if (headerView != null) {
			final ImageView imageView = (ImageView) headerView
					.findViewById(R.id.selectAll);
			if (allSelected) {
				imageView
						.setImageResource(R.drawable.bt_perference_checkbox_titem_check);
			} else {
				imageView
						.setImageResource(R.drawable.bt_perference_checkbox_titem_uncheck);
			}
		}
	}

	/**
	 * Rebuilds channelItems from the subscriptions, skipping channels whose type is picture or
	 * url_channel. For each entry it copies selected and progress from the previously stored
	 * channel with the same id, then stores and saves the new list. With no subscriptions, the
	 * list holds only the all-channels entry.
	 */
	private void loadChannelItems() {
		channelItems = new LinkedList<OfflineChannel>();
		final OfflineChannel allChannels = new OfflineChannel("-999",
				getString(R.string.offline_channel_name_all));
		channelItems.add(allChannels);
		if (subscribedChannels != null) {
			for (Channel sub : subscribedChannels) {
				if ("picture".equalsIgnoreCase(sub.type)
						|| "url_channel".equalsIgnoreCase(sub.type)) {
					continue;
				}
				OfflineChannel item = new OfflineChannel(sub.id, sub.name);
				channelItems.add(item);
			}
		}

		if (OfflineDataManager.getInstance().getChannels() != null) {
			// 继承上一次下载的状态
			for (OfflineChannel item : channelItems) {
				OfflineChannel oldItem = offlineManager.findChannel(item.id);
				if (oldItem != null) {
					item.selected = oldItem.selected;
					item.progress = oldItem.progress;
				}
			}
		}
		offlineManager.setChannels(channelItems);
		offlineManager.save();
	}

	private void loadChannelsFromNetwork() {
		// Requests the user profile. The result is delivered to downloadListener, and the request
		// is registered with the activity through addListener.
		UserInfoRequest profileRequest = new UserInfoRequest(downloadListener);
		addListener(profileRequest);
		profileRequest.execute();
	}

	/**
	 * Builds the dialog with the picker preset to the stored start time, using the part before the
	 * colon as the hour and the part after as the minute. The confirm button's listener gets this
	 * activity and can read the picker through getTimePicker.
	 */
	private void showTimePickerDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.dlg_offline_auto_time, null);
		timePicker = (TimePicker) v.findViewById(R.id.timePicker);
		String timeStr = HipuApplication.getInstance().offlineStartTime;
		timePicker.setCurrentHour(DateUtil.parseBeforeColon(timeStr));
		timePicker.setCurrentMinute(DateUtil.parseAfterColon(timeStr));

		timePicker.setOnTimeChangedListener(new TimeChangeListener(this));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(HipuApplication.getInstance().offlineStartTime);
		builder.setPositiveButton(R.string.confirm,
				new TimeConfirmListener(this));
		builder.setNegativeButton(R.string.cancel, null);
		builder.setView(v);
		timeDialog = builder.create();
		timeDialog.show();
	}

	private void scheduleAutoDownload() {
		// 计算开始的时间
		String timeStr = HipuApplication.getInstance().offlineStartTime;
		if (TextUtils.isEmpty(timeStr)) {
			timeStr = defaultAutoTime;
		}
		int hour = DateUtil.parseBeforeColon(timeStr);
		int minute = DateUtil.parseAfterColon(timeStr);
		Calendar calendar = Calendar.getInstance();
		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		int currentMinute = calendar.get(Calendar.MINUTE);
		// diff starts as the target hour, moved to the next day when that hour has already passed,
		// and for the same hour the minutes decide. For example, now 8:00 with target 7:30 gives
		// diff 31 - 8 = 23 and a delay of 23*60 + 30 - 0 = 1410 minutes. Now 7:45 with target 7:30
		// gives 23*60 + 30 - 45 = 1365 minutes.
		int diff = hour >= currentHour ? hour : (24 + hour);
		if (hour == currentHour) {
			diff = (currentMinute <= minute ? hour : 24 + hour);
		}
		diff = diff - currentHour;
		// A target equal to the current hour and minute gives a delay of 0, so the first run fires
		// immediately.
		long millisec = ((diff * 60 + minute - currentMinute) * 60 * 1000);

		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this, OfflineDownloadService.class);
		intent.putExtra("autoDownload", true);
		// The same target service and request code 0 make this PendingIntent match the one built
		// in cancelAutoDownload, which is what lets that method remove the alarm.
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent,
				0);
		// 每天执行
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				millisec + SystemClock.elapsedRealtime(), 24 * 3600 * 1000,
				pendingIntent);
	}

	private void cancelAutoDownload() {
		Logger2.debug("offline", "stop auto download");
		Intent intent = new Intent(this, OfflineDownloadService.class);
		intent.putExtra("autoDownload", true);
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent,
				0);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
	}

	/**
	 * Cancels before scheduling so that an alarm set for the old start time is removed before the
	 * new time is set.
	 */
	private void rescheduleAutoDownload() {
		Logger2.debug("offline", "*** rescheudle Auto download");
		cancelAutoDownload();
		scheduleAutoDownload();
	}

	/**
	 * These static helpers let the listener, connection and callback objects created in this class
	 * reach its private state and methods.
	 */
	public static void refreshChannels(OfflineDownloadActivity a) {
		a.loadChannelItems();
	}

	public static void triggerReschedule(OfflineDownloadActivity a) {
		a.rescheduleAutoDownload();
	}

	public static boolean isNightMode(OfflineDownloadActivity a) {
		return a.nightMode;
	}

	public static void showTimePicker(OfflineDownloadActivity a) {
		a.showTimePickerDialog();
	}

	public static void setDownloadingState(OfflineDownloadActivity a,
			boolean state) {
		a.setDownloading(state);
	}

	public static OfflineDownloadService setDownloadService(
			OfflineDownloadActivity a, OfflineDownloadService service) {
		a.downloadService = service;
		return service;
	}

	public static TimePicker getTimePicker(OfflineDownloadActivity a) {
		return a.timePicker;
	}

	public static void updateAutoDownloadLabelFor(OfflineDownloadActivity a) {
		a.updateAutoDownloadLabel();
	}

	public static OfflineDownloadService getDownloadService(
			OfflineDownloadActivity a) {
		return a.downloadService;
	}

	@Override
	public void onDownloadProgress(String channelId, int progress) {
		updateProgress(channelId, progress);
	}

	/**
	 * Unlike updateProgress, this sets the flag in both directions and always rewrites the button
	 * label to match it.
	 */
	private void setDownloading(boolean v) {
		downloading = v;
		if (downloading) {
			downloadButton.setText(R.string.offline_btn_downloading);
		} else {
			downloadButton.setText(R.string.offline_btn_start_download);
		}
	}

	@Override
	public void onDownloadComplete() {
		downloading = false;
		downloadButton.setEnabled(true);
		downloadButton.setText(R.string.offline_btn_start_download);
		ToastUtils.showToast(getString(R.string.offline_download_stopped),
				false);
	}

	@Override
	public void onDownloadError(int code, String msg) {
		downloading = false;
		ToastUtils.showToast(msg, false);
		// Only error code 1 re-enables the button. For any other code, the button keeps its
		// current enabled state while the label is reset.
		if (code == 1) {
			downloadButton.setEnabled(true);
		}
		downloadButton.setText(getString(R.string.offline_btn_start_download));
	}

	@Override
	public void onSwipeRight() {
		onBackPressed();
	}

	@Override
	public void onSwipeLeft() {

	}

	@Override
	public void onDoubleTap() {

	}

	/**
	 * When idle, it collects the selected channel ids, resetting every entry's progress on the
	 * way. It then saves the list and starts the bound service's download with the image setting.
	 * While a download is running, the same call cancels it.
	 */
	public void startOrCancelDownload() {
		if (!downloading) {
			List<String> channelIds = new ArrayList<String>();
			// 重置已下载的新闻数
			for (OfflineChannel channelItem : channelItems) {
				if (channelItem.selected) {
					channelIds.add(channelItem.id);
				}
				channelItem.progress = 0;
			}

			// With nothing selected, the all-channels entries are selected and shown, so the next
			// press has a target.
			if (channelIds.size() == 0) {
				ToastUtils.showToast(getString(R.string.offline_channel_none),
						false);
				for (OfflineChannel channelItem : channelItems) {
					if ("-999".equals(channelItem.id)
							|| "-998".equals(channelItem.id)) {
						channelItem.selected = true;
					}
				}
				channelAdapter.notifyDataSetChanged();
			} else {
				offlineManager.setChannels(channelItems);
				offlineManager.save();
				channelAdapter.notifyDataSetChanged();
				boolean images = Settings2.getBoolean(
						"offline_with_image2", true);// 是否下载图片
				downloadRequest = new DownloadRequest(images, channelIds, false);
				// Starting the service, and not only binding to it, keeps it running after this
				// screen unbinds in onPause.
				startService(new Intent(this, OfflineDownloadService.class));
				downloading = true;
				downloadService.startDownload(downloadRequest);
				downloadButton.setText(R.string.offline_btn_downloading);
				ToastUtils.showToastResId(R.string.offline_download_started,
						false);

				// Counts the selected entries for the statistics event, including the all-channels
				// entry when it is selected.
				int checkedCount = 0;
				for (OfflineChannel item : channelItems) {
					if (item.selected) {
						checkedCount++;
					}
				}

				ContentValues values = new ContentValues();
				values.put("channelCount", String.valueOf(checkedCount));
				values.put("allChannels", (allSelected ? "true" : "false"));
				StatEvents.reportEventWithValues(OfflineDownloadActivity.this,
						"offlineDownload", "offlineDownload", values);
			}
		} else {
			// Cancelling only signals the service. The button stays disabled with the stopping
			// label until onDownloadComplete re-enables it, or until onDownloadError does so for
			// code 1.
			downloadService.cancelDownload();

			downloading = false;
			downloadButton.setText(getString(R.string.offline_btn_download_stopping));
			downloadButton.setEnabled(false);
			StatEvents.reportEventWithAction(OfflineDownloadActivity.this,
					"offlineDownload", "offlineDownloadCancel");
		}
	}

	/**
	 * Toggles auto-download, updates the checkbox and label, and sets or removes the daily alarm
	 * to match. The new value is persisted under offline_auto_download.
	 */
	public void onAutoDownload(View v) {
		HipuApplication.getInstance().offlineAutoDownload = !HipuApplication
				.getInstance().offlineAutoDownload;
		boolean full = HipuApplication.getInstance().offlineAutoDownload;
		setCheckImage((ImageView) v, full);
		updateAutoDownloadLabel();
		if (HipuApplication.getInstance().offlineAutoDownload) {
			scheduleAutoDownload();
		} else {
			cancelAutoDownload();
		}
		Settings2.putBoolean("offline_auto_download", full);
	}

	public void onBack(View view) {
		onBackPressed();
	}

	/**
	 * After the normal back handling, a screen opened with the init extra calls onStart(View).
	 * That is the download handler defined below, not the no-argument lifecycle onStart, so
	 * leaving the screen starts a download or shows the mobile-data prompt.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.slide_left_out);
		if (startOnBack) {
			onStart(null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		pageName = "uiOffline";
		super.onCreate(savedInstanceState);
		if (nightMode) {
			if (HipuApplication.applyStatusBarStyle(this, false)) {
				getWindow().getDecorView().setBackgroundColor(
						getResources().getColor(R.color.status_bar_bg_night));
			}
		} else {
			if (HipuApplication.applyStatusBarStyle(this, true)) {
				getWindow().getDecorView().setBackgroundColor(
						getResources().getColor(R.color.status_bar_bg));
			}
		}
		if (nightMode) {
			setContentView(R.layout.ui_offline_night);
		} else {
			setContentView(R.layout.ui_offline);
		}

		startOnBack = getIntent().getBooleanExtra("init", false);
		// 滑动返回
		SwipableVerticalLinearLayout verticalLayout = (SwipableVerticalLinearLayout) findViewById(R.id.root);
		verticalLayout.setOnSwipingListener(this);

		offlineManager = OfflineDataManager.getInstance();
		subscribedChannels = AccountManager.getInstance().currentUserData().getChannels();
		// With no cached subscriptions, the profile is requested from the network. The list built
		// right after still holds only the all-channels entry until loadChannelItems runs again.
		if (subscribedChannels == null || subscribedChannels.size() < 1) {
			loadChannelsFromNetwork();
		}
		loadChannelItems();

		listView = (ListView) findViewById(R.id.listView);
		LayoutInflater inflater = LayoutInflater.from(this);
		if (nightMode) {
			headerView = inflater.inflate(R.layout.offline_header_night, listView,
					false);
		} else {
			headerView = inflater.inflate(R.layout.offline_header, listView,
					false);
		}
		// The header is added before setAdapter because older Android versions reject
		// addHeaderView on a ListView that already has an adapter.
		listView.addHeaderView(headerView);

		setCheckImage((ImageView) headerView.findViewById(R.id.imageItem),
				HipuApplication.getInstance().offlineWithImage);
		setCheckImage((ImageView) headerView.findViewById(R.id.autoDownload),
				HipuApplication.getInstance().offlineAutoDownload);

		updateAutoDownloadLabel();

		downloadButton = (Button) findViewById(R.id.downloadButton);

		listView.setAdapter(channelAdapter);

		updateSelectAllIcon();

		StatEvents.reportEvent(OfflineDownloadActivity.this, "PageOffDownload");
	}

	/**
	 * Ignored while the service is downloading, so the image setting cannot change mid-download.
	 * It is saved under offline_with_image2, the same key that startOrCancelDownload and the
	 * service read.
	 */
	public void onDownloadImage(View v) {
		if (downloadService != null && downloadService.isDownloading()) {
			return;
		}
		HipuApplication.getInstance().offlineWithImage = !HipuApplication
				.getInstance().offlineWithImage;
		// 保存设置
		Settings2.putBoolean("offline_with_image2",
				HipuApplication.getInstance().offlineWithImage);

		boolean full = HipuApplication.getInstance().offlineWithImage;
		setCheckImage((ImageView) v, full);
	}

	@Override
	protected void onPause() {
		super.onPause();
		offlineManager.setChannels(channelItems);
		offlineManager.save();
		if (downloadService != null) {
			downloadService.setCallback(new ServiceCallback(this));
		}
		unbindService(serviceConnection);
	}

	@Override
	protected void onResume() {
		super.onResume();
		bindService(new Intent(this, OfflineDownloadService.class),
				serviceConnection, Context.BIND_AUTO_CREATE);
		if (channelAdapter != null) {
			channelAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Ignored while the service is downloading. Toggling selects or clears every entry, including
	 * the all-channels one, and resets all progress to 0.
	 */
	public void onSelectAll(View v) {
		if (downloadService != null && downloadService.isDownloading()) {
			return;
		}
		allSelected = !allSelected;

		if (allSelected) {
			for (OfflineChannel item : channelItems) {
				item.selected = true;
				item.progress = 0;
			}
		} else {
			for (OfflineChannel item : channelItems) {
				item.selected = false;
				item.progress = 0;
			}
		}
		updateSelectAllIcon();
		channelAdapter.notifyDataSetChanged();
	}

	/**
	 * Starts immediately on a wifi network. On any other network type, the user must confirm
	 * first. While a download is running, the call cancels it without asking.
	 */
	public void onStart(View v) {
		if (!downloading) {
			final Context context = HipuApplication.getInstance()
					.getApplicationContext();
			String netk = NetworkUtil.getNetworkType(context);
			if ("wifi".equalsIgnoreCase(netk)) {
				startOrCancelDownload();
			} else {
				new AlertDialog.Builder(OfflineDownloadActivity.this)
						.setTitle(R.string.offline_start_download_dlg_title)
						.setMessage(R.string.offline_start_download_dlg_text)
						.setNegativeButton(R.string.cancel,
								new CancelDownloadListener(this))
						.setPositiveButton(R.string.offline_download_started,
								new StartDownloadListener(this)).create().show();
			}
		} else {
			startOrCancelDownload();
		}
	}
}
