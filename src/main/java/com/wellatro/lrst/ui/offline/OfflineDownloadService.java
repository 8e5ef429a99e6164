/*
 * Runs offline downloads in a DownloadAsyncTask and reports through a replaceable
 * DownloadCallback. The activity binds to the service and calls startDownload and cancelDownload
 * directly. The daily alarm instead starts the service with the autoDownload extra, which rebuilds
 * the channel list from the stored selection and starts a download. The downloading flag lets only
 * one download start at a time, and other objects can change it through the static setDownloading.
 */
package com.wellatro.lrst.ui.offline;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.wellatro.lrst.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.Channel;
import unnamed.DownloadAsyncTask;
import unnamed.DownloadCallback;
import unnamed.DownloadRequest;
import unnamed.NoOpDownloadCallback;
import unnamed.OfflineBinder;
import unnamed.OfflineChannel;
import unnamed.OfflineDataManager;
import unnamed.Settings2;

public class OfflineDownloadService extends Service {
	/**
	 * A shared no-op callback used whenever no real one is set. Together with setCallback's null
	 * check, it keeps callback from ever being null.
	 */
	private static DownloadCallback defaultCallback = new NoOpDownloadCallback();
	private DownloadCallback callback = defaultCallback;

	private DownloadAsyncTask downloadTask = null;

	private final IBinder binder = new OfflineBinder(this);

	/**
	 * isDownloading reads this without the lock, so volatile makes writes from other threads
	 * visible to that read.
	 */
	private volatile boolean downloading = false;

	private Notification buildNotification(String text) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				this);
		builder.setOngoing(true);
		builder.setContentTitle("如果置0").setContentText("则这些字符串")
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setTicker("都不会显示");
		Notification notification = builder.build();
		return notification;
	}

	public static Notification getNotification(OfflineDownloadService s,
			String text) {
		return s.buildNotification(text);
	}

	public static DownloadCallback getCallback(OfflineDownloadService s) {
		return s.callback;
	}

	public static boolean setDownloading(OfflineDownloadService s, boolean val) {
		s.downloading = val;
		return val;
	}

	/**
	 * Keeps only stored channels that are both selected and still subscribed, resets their
	 * progress, and makes that list the manager's channel list. For example, subscriptions A and B
	 * with stored selections A and C yield [A].
	 */
	private List<String> getSelectedChannelIds() {
		LinkedList<Channel> sub = AccountManager.getInstance().currentUserData().getChannels();
		List<String> channelIds = new ArrayList<String>();
		for (Channel chan : sub) {
			channelIds.add(chan.id);
		}

		LinkedList<OfflineChannel> channels = new LinkedList<OfflineChannel>();

		OfflineDataManager offlineManager = OfflineDataManager.getInstance();
		List<OfflineChannel> oldChannels = offlineManager.getChannels();
		for (OfflineChannel c : oldChannels) {
			if (c.selected && channelIds.contains(c.id)) {
				c.progress = 0;
				channels.add(c);
			}
		}
		// When nothing matches, it falls back to a selected all-channels entry with id "-999", so
		// the request is never empty.
		if (channels.size() == 0) {
			OfflineChannel c = new OfflineChannel("-999",
					getString(R.string.offline_channel_name_all));
			c.selected = true;
			c.progress = 0;
			channels.add(c);
		}
		offlineManager.setChannels(channels);
		channelIds.clear();
		for (OfflineChannel chan : channels) {
			channelIds.add(chan.id);
		}

		return channelIds;
	}

	public void setCallback(DownloadCallback callback) {
		if (callback != null) {
			this.callback = callback;
		} else {
			this.callback = defaultCallback;
		}
	}

	/**
	 * Checking and setting the flag under the lock means a request arriving while another download
	 * runs is dropped, not queued.
	 */
	public void startDownload(DownloadRequest request) {
		/* 同步检查是否在进行下载 */
		synchronized (this) {
			if (downloading) {
				/* 如果服务在下载，则将其抛弃 */
				return;
			} else {
				/* 如果服务没有下载，则将该请求置入 */
				downloading = true;
			}
		}

		/* 新建一个DownloadAsyncTask */
		downloadTask = new DownloadAsyncTask(this, null);
		downloadTask.execute(request);
		downloadTask.cancelled = false;
	}

	public boolean isDownloading() {
		return downloading;
	}

	public void cancelDownload() {
		// Only flags the running task as cancelled and does not stop it here. Nothing happens if
		// no task has been created yet.
		if (downloadTask != null) {
			/* 通知正在下载的downloadTask，请求已取消 */
			downloadTask.cancelled = true;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}


	/* 如果启动服务时，意图注入boolean类型的extra数据，并将键覆写为autoDownload，
	 * 则开启自动下载
	 * */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent counts as a start without the autoDownload extra, so no download begins.
		// Alarm-started downloads pass true as the request's third argument, while the activity
		// passes false.
		boolean autoDownload = (intent != null && intent.getBooleanExtra(
				"autoDownload", false));

		if (autoDownload) {
			boolean images = Settings2.getBoolean(
					"offline_with_image2", true);
			List<String> channelIds = getSelectedChannelIds();
			startDownload(new DownloadRequest(images, channelIds, true));
		}

		return super.onStartCommand(intent, flags, startId);
	}

}
