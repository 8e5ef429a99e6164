/*
 * Writes logcat output to files under external storage, gzips them and uploads the compressed
 * files over Wi-Fi, with a persisted flag so an unfinished report can be resumed. startReport sets
 * the flag and starts the service; tryStartSend starts it only while the flag is set. Either
 * action creates a background HandlerThread and posts message 1234 to a DebugReportHandler on it.
 * compressAndSendLogs, reached through triggerSend, compresses each plain log, uploads each .gz
 * file, deletes those that succeeded and posts message 5678. stopWorker quits the thread, clears
 * the flag once no .gz file remains, and stops the service.
 */
package com.wellatro.lrst.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import unnamed.DebugReportHandler;
import unnamed.FileStorage;
import unnamed.Logger2;
import unnamed.LogUploadRequest;

public class DebugReportService extends Service {
    private static final String tag = DebugReportService.class.getSimpleName();

    /**
     * Created together in initWorker and nulled together in shutdown; the handler must be non-null
     * whenever a message is posted.
     */
    private HandlerThread workerThread;
    private DebugReportHandler handler;

    public static void startReport(Context context) {
        Intent intent = new Intent(context, DebugReportService.class);
        // This action string must match the one compared in onStartCommand exactly.
        intent.setAction("com.wellatro.ACTION_DEBUT_REPORT");
        context.startService(intent);
    }

    public static void initLogFile() {
        String logDir = getLogDir();
        if (logDir != null) {
            String path = logDir + "/log.txt";
            try {
                // The logcat process keeps running on its own: -v time adds timestamps, -f writes
                // to the file, -r1024 rotates at 1024 KB, -n5 keeps up to five rotated files, and
                // *:D takes debug level and above for all tags.
                Runtime.getRuntime().exec("logcat -v time -r1024 -n5 -f " + path + " *:D");
                Logger2.debug(tag, "init log to file " + path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compression and upload run synchronously on the calling thread, including the network
     * request in sendLogs.
     */
    public static void triggerSend(DebugReportService service) {
        service.compressAndSendLogs();
    }

    public static void stopWorker(DebugReportService service) {
        service.shutdown();
    }

    public static void setSendFlag(Context context) {
        // The same preferences file and key are read by shouldSendReport and cleared by clearFlag;
        // commit writes synchronously.
        SharedPreferences preferences = context.getSharedPreferences("setting_debug_report", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("should_send_debug_report", true).commit();
        Logger2.debug(tag, "set flag");
    }

    public static void clearFlag(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("setting_debug_report", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // clear removes every key in this preferences file, not only the send flag.
        editor.clear().commit();
        Logger2.debug(tag, "clear flag");
    }

    public static boolean shouldSendReport(Context context) {
        Logger2.debug(tag, "read flag");
        SharedPreferences preferences = context.getSharedPreferences("setting_debug_report", Context.MODE_PRIVATE);
        return preferences.getBoolean("should_send_debug_report", false);
    }

    public static String getTag() {
        return tag;
    }

    public static void tryStartSend(Context context) {
        if (DebugReportService.shouldSendReport(context)) {
            Intent intent = new Intent(context, DebugReportService.class);
            intent.setAction("com.wellatro.ACTION_DEBUG_TRY_SEND");
            context.startService(intent);
        }
    }

    private void initWorker() {
        // A second start command reuses the running worker instead of creating another thread.
        if (workerThread == null) {
            workerThread = new HandlerThread(tag, Process.THREAD_PRIORITY_BACKGROUND);
            workerThread.start();
            // Binding the handler to the worker's looper makes its messages run on that background
            // thread.
            handler = new DebugReportHandler(this, workerThread.getLooper());

            Logger2.debug(tag, "init worker thread");
        }
    }

    // Stops the worker thread, clears the flag once every log is sent, and stops the service
    private void shutdown() {
        if (workerThread != null) {
            workerThread.quit();
            workerThread = null;
            handler = null;
        }

        // If a .gz file is still present, the flag stays set so a later tryStartSend resumes the
        // upload.
        if (noUnfinishedLogs()) {
            DebugReportService.clearFlag(this);
        }
        this.stopSelf();
    }

    private void sendStartMessage() {
        // Requires initWorker to have run first; both callers in onStartCommand call it just
        // before.
        handler.sendEmptyMessage(1234);
    }

    private void compressAndSendLogs() {
        this.compressLogs();
        this.sendLogs();
        // Posted only after both steps have returned.
        handler.sendEmptyMessage(5678);
    }

    /**
     * Returns null when external storage is not mounted or the external directory is missing;
     * otherwise it makes sure "logs" exists as a directory, replacing a plain file of that name.
     */
    private static String getLogDir() {
        String path = null;
        if (FileStorage.isExternalStorageMounted()) {
            String dir = FileStorage.getExternalDirPath();
            if (dir != null && new File(dir).exists()) {
                path = dir + "/logs";
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdir();
                } else if (!file.isDirectory()) {
                    file.delete();
                    file.mkdir();
                }
            }
        }

        return path;
    }

    private void compressLogs() {
        String dirPath = getLogDir();

        if (dirPath == null) {
            return;
        }

        File file = new File(dirPath);
        if (!file.exists() || file.isDirectory() == false) {
            return;
        }

        String[] logPaths = file.list();
        if (logPaths == null) return;
        for (String name : logPaths) {
            // Compressed outputs are skipped; plain logs are kept, so each pass compresses them
            // again and overwrites their .gz files.
            if (name.endsWith(".gz")) {
                continue;
            } else {
                String logPath = dirPath + "/" + name;
                Logger2.debug(tag, "log path = " + logPath);

                File log = new File(logPath);

                if (!log.exists()) {
                    continue;
                }

                BufferedInputStream in = null;
                GZIPOutputStream gzout = null;

                try {
                    Logger2.debug(tag, "begin compress log " + logPath);
                    FileInputStream fileInputStream = new FileInputStream(log);
                    in = new BufferedInputStream(fileInputStream);

                    String gzLogname = dirPath + "/" + name + ".gz";
                    File gzFile = new File(gzLogname);

                    // Deleting first means the new archive never keeps bytes from an older one.
                    if (gzFile.exists()) {
                        gzFile.delete();
                    }

                    FileOutputStream fileOutputStream = new FileOutputStream(gzFile);
                    gzout = new GZIPOutputStream(new BufferedOutputStream(fileOutputStream));

                    byte[] tmp = new byte[8192];
                    int bytesRead;
                    while ((bytesRead = in.read(tmp)) != -1) {
                        gzout.write(tmp, 0, bytesRead);
                    }
                    gzout.flush();
                    Logger2.debug(tag, "finish compress log " + gzLogname);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closing the gzip stream writes its trailer, so a valid archive exists only
                    // after this close.
                    if (gzout != null) {
                        try {
                            gzout.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns true when the directory is missing or cannot be listed, which lets shutdown clear
     * the flag.
     */
    private boolean noUnfinishedLogs() {
        String dirPath = getLogDir();

        if (dirPath == null) {
            return true;
        }

        File file = new File(dirPath);
        if (file.exists() && file.isDirectory()) {
            String[] logPaths = file.list();
            if (logPaths != null) {
                for (String path : logPaths) {
                    // Uploaded files are deleted, so any remaining .gz means an upload has not
                    // finished.
                    if (path.endsWith(".gz")) {
                        Logger2.debug(tag, "find un_finished sent log " + path);
                        return false;
                    }
                }
                return true;
            }
        }

        return true;
    }

    private boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        boolean ret = false;

        if (info != null) {
            Logger2.debug(tag,"net type wifi");
            // True only when there is an active network and it is Wi-Fi.
            ret = info.getType() == ConnectivityManager.TYPE_WIFI;
        } else {
            Logger2.debug(tag, "net type not wifi");
        }

        return ret;
    }

    private void sendLogs() {
        String dirPath = getLogDir();
        if (dirPath == null) {
            return;
        }

        File file = new File(dirPath);
        if (!file.exists() || file.isDirectory() == false) {
            return;
        }

        String[] logPaths = file.list();
        if (logPaths == null) return;
        for (String name : logPaths) {
            if (name.endsWith(".gz")) {
                String logPath = dirPath + "/" + name;
                Logger2.debug(tag, "send log path = " + logPath);

                // Checked before each file; losing Wi-Fi ends the pass and leaves the rest for a
                // later attempt.
                if (!isWifiConnected()) {
                    return ;
                }

                LogUploadRequest uploader = new LogUploadRequest(null);
                uploader.setFilePath(logPath);
                boolean sent = false;
                try {
                    // Sent on this worker thread, not queued.
                    uploader.startRequest();
                    // An exception counts as a failed upload.
                    sent = uploader.getApiResult().isSuccess();
                } catch (Exception e) {
                    Logger2.debug(tag, "send log failed: " + e);
                }
                // Only uploaded files are deleted; failed ones stay and keep the flag set through
                // noUnfinishedLogs.
                if (sent) {
                    File log = new File(logPath);
                    if (log.exists()) {
                        log.delete();
                    }
                }
            } else {
                continue;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts the service; no action is then taken.
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            if (action.equals("com.wellatro.ACTION_DEBUT_REPORT")) {
                Logger2.debug(tag, "receive push to send log");
                DebugReportService.setSendFlag(this);
                initWorker();
                sendStartMessage();
            } else if (action.equals("com.wellatro.ACTION_DEBUG_TRY_SEND")) {
                Logger2.debug(tag, "start to continue send log");
                initWorker();
                sendStartMessage();
            }
        }
        // Service's default return allows a restart with a null intent, which the check above
        // handles.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Binding is not supported; the service is used only through start commands.
        return null;
    }
}
