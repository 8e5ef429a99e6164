/*
 * Runs forever on the logger's background thread, taking queued entries and writing them, with a
 * flush flag once enough time has passed since the last rotation.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

class LogWriterTask implements Runnable {
    final ReportLogger logger;

    LogWriterTask(ReportLogger logger) {
        this.logger = logger;
    }

    @Override
    public void run() {
        while (true) {
            String data = null;
            try {
                // Waits up to FLUSH_INTERVAL_MS for an entry; a timeout only restarts the loop, so
                // nothing rotates while the queue stays empty.
                data = logger.queue.poll(ReportLogger.FLUSH_INTERVAL_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // treated like a poll timeout
            }
            if (data != null) {
                long now = System.currentTimeMillis();
                // lastFlushTime starts at 0, so the first entry after start always sets flush and
                // causes a rotation.
                boolean flush = (now - logger.lastFlushTime > ReportLogger.FLUSH_INTERVAL_MS);
                logger.write(data, flush);
            }
        }
    }
}
