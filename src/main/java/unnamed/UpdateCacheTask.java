/*
 * The save runs in doInBackground and returns null, with no completion callback, so callers can't
 * tell when it finishes.
 */
package unnamed;

import android.os.AsyncTask;

/**
 * Runs AccountManager.saveUserData off the main thread.
 */
class UpdateCacheTask extends AsyncTask<Void, Void, Void> {

    final RefreshResponseListener responseListener;

    UpdateCacheTask(RefreshResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        AccountManager.getInstance().saveUserData();
        return null;
    }
}
