/*
 * Collects report entries in a process-wide queue, appends them one per line to timestamped files
 * in the directory from FileStorage.getFilesDirPath, and uploads finished files one at a time.
 * Callers use the static log and flush methods; the first call builds the singleton, whose
 * constructor starts a LogWriterTask thread that drains the queue into write. write rotates to a
 * new file when its counted size passes the limit, on an empty entry, or when the writer asks for
 * a periodic flush, and each rotation calls sendPendingFile. The sending flag keeps a single
 * upload in flight, and onLogSent, reached through LogSendCallbackImpl, deletes a delivered file
 * and starts on the next one.
 */
package unnamed;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ReportLogger {
    private static final String dateDir = FileStorage.getFilesDirPath();
    private static final String TAG = ReportLogger.class.getSimpleName();
    private static volatile ReportLogger instance = null;

    /**
     * Compared against characters counted by write, not bytes; rotation happens once the running
     * count exceeds 20480, e.g. entries of 8000 characters rotate after the third (24000).
     */
    public static final int MAX_LOG_FILE_SIZE = 20 * 1024;
    /**
     * 300000 ms, used both as the writer's poll timeout and as the age of the last rotation after
     * which a flush is requested.
     */
    static final long FLUSH_INTERVAL_MS = TimeUnit.SECONDS.toMillis(300L);

    private File logFile = null;
    /**
     * True while an upload is in flight; set under the instance lock in sendPendingFile and
     * cleared when no file is found or when onLogSent runs.
     */
    private volatile boolean sending = false;
    private TaskListener listener = null;
    private long bytesWritten = 0;
    private BufferedOutputStream output = null;
    BlockingQueue<String> queue = new LinkedBlockingQueue<String>();
    private boolean debug = true;
    /**
     * Set in rotate and read by LogWriterTask on its own thread.
     */
    long lastFlushTime = 0;

    private ReportLogger() {
        listener = new LogSendCallbackImpl(this);
        new Thread(new LogWriterTask(this)).start();
    }

    /**
     * The empty entry is queued behind earlier entries, and write treats it as a forced rotation,
     * so the file holding those entries is closed off and an upload is attempted.
     */
    public static void flush() {
        log("");
    }

    public static void log(String data) {
        if (data != null) {
            // Double-checked locking on the volatile field builds the instance, and so starts the
            // writer thread, at most once; null data returns before any of this.
            if (instance == null) {
                synchronized(ReportLogger.class) {
                    if (instance == null) {
                        instance = new ReportLogger();
                    }
                }
            }
            instance.queue.add(data);
        }
    }

    final void write(String data, boolean forceRotate) {
        if ((data != null) && (data.length() > 0)) {
            if (output == null) {
                createLogFile();
            }

            // If createLogFile could neither create nor open a file, the entry is dropped and the
            // size count is left unchanged.
            if (output == null) {
                Logger2.debug(TAG, "output stream is null, write log failed");
                return;
            }

            if (debug) {
                Logger2.debug(TAG, "log:\n" + data);
            }

            try {
                output.write(data.getBytes());
                output.write("\n".getBytes());
                output.flush();
            } catch (IOException e) {
                Logger2.debug(TAG, "write log to file failed");
                return;
            }
        } else {
            // an empty entry forces the current file to be rotated and sent
            forceRotate = true;
        }

        // Adds String.length, i.e. characters without the newline, which can differ from the bytes
        // getBytes wrote for non-ASCII text.
        bytesWritten += ((data == null) ? 0 : data.length());

        if (forceRotate || (bytesWritten > MAX_LOG_FILE_SIZE)) {
            rotate();
        }
    }

    /**
     * A failed upload leaves the file on disk and starts nothing here; the file stays pending for
     * the next rotation's sendPendingFile.
     */
    final void onLogSent(String filePath, boolean success) {
        if (success) {
            Logger2.debug(TAG, "Did send log file: "
                    + filePath);
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        } else {
            Logger2.debug(TAG,
                    "Failed to send log file: " + filePath);
        }
        // Cleared before the next attempt so that sendPendingFile's guard lets it through.
        sending = false;

        // Let's try to send more
        if (success) {
            sendPendingFile();
        }
    }

    private void createLogFile() {
        Logger2.debug(TAG, "dateDir =" + dateDir);
        long now = System.currentTimeMillis();

        // Closes the previous file before opening another so only one stream is held; a close
        // error is logged and the field is still nulled.
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
                Logger2.debug(TAG, "close log file failed");
            } finally {
                output = null;
            }
        }

        logFile = null;
        bytesWritten = 0;

        String filePath = null;

        // pick the first timestamped file name that is not taken yet
        while (true) {
            // E.g. if report.log-1000 already exists, now++ makes the next pass try
            // report.log-1001.
            filePath = dateDir
                    + "/report.log"
                    + "-" + (now++);
            logFile = new File(filePath);

            if (!logFile.exists()) {
                try {
                    boolean created = logFile.createNewFile();
                    Logger2.debug(TAG, "Create log file: " + logFile
                            + (created ? "[Created]" : "[Exist]"));
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger2.debug(TAG, "create log file failed");
                    // After a creation failure, logFile and output both stay null and the loop
                    // still ends, so write reports the null stream and drops its entry.
                    logFile = null;
                }

                if (logFile != null) {
                    try {
                        output = new BufferedOutputStream(new FileOutputStream(logFile, true));
                    } catch (IOException e) {
                        e.printStackTrace();
                        Logger2.debug(TAG, "create log output stream failed");
                        output = null;
                    }
                }
                break;
            }
        }
    }

    private void rotate() {
        // A new file is made only when none is open or the current one has content, so repeated
        // flushes on an empty file reuse it.
        if ((output == null) || (bytesWritten > 0)) {
            createLogFile();
        }

        // Updated even when no upload starts, which restarts the writer's flush interval.
        lastFlushTime = System.currentTimeMillis();
        sendPendingFile();
    }

    private String findPendingFile() {
        File folder = new File(dateDir);
        FilenameFilter filter = new ReportLogFilter(this);

        String[] subNames = folder.list(filter);
        // Lexicographic order follows creation time while the timestamp suffixes have the same
        // number of digits, so the oldest pending file is chosen first.
        Arrays.sort(subNames);
        Logger2.debug(TAG, "Number of log files: " + subNames.length);

        String logFileName = ((logFile == null) ? null : logFile.getName());
        String returnName = null;
        for (String subName : subNames) {
            // The file currently being written is skipped so it is never picked for upload while
            // open.
            if (TextUtils.isEmpty(subName) || subName.equals(logFileName)) {
                continue;
            }

            String fileName = dateDir + "/" + subName;
            File file = new File(fileName);
            // Names ending in .zip and empty files are deleted instead of sent, and the scan moves
            // on to the next name.
            if (fileName.endsWith(".zip") || (file.length() < 1)) {
                file.delete();
            } else {
                returnName = fileName;
                break;
            }
        }

        return returnName;
    }

    private void sendPendingFile() {
        // The test and set of sending happen together under the lock so two callers cannot start
        // two uploads.
        synchronized(this) {
            if (sending) {
                return;
            }
            sending = true;
        }

        String filePath = findPendingFile();
        if (filePath != null) {
            LogUploadRequest req = new LogUploadRequest(listener);
            req.setFilePath(filePath);
            req.execute();
            Logger2.debug(TAG, "Will send log file:" + filePath);
        }
        // With no pending file the flag is released at once; otherwise it stays set until
        // onLogSent clears it.
        if (filePath == null) {
            sending = false;
        }
    }
}
