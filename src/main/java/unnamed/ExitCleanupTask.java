package unnamed;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Run when the user leaves the app with the back key: writes the account, the channel lists and
 * the read marks to storage in the background, then runs the optional follow-up.
 */
public class ExitCleanupTask extends AsyncTask<Void, Void, Void> {

    final Context context;
    final Runnable onDone;

    public ExitCleanupTask(Context context, Runnable onDone) {
        this.context = context;
        this.onDone = onDone;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // reset(false) runs off the main thread. onDone waits until it returns.
        AccountManager.getInstance().reset(false);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // onDone runs on the main thread after the reset. Null means nothing follows.
        if (onDone != null) {
            onDone.run();
        }
    }
}
