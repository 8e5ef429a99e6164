/*
 * Runs the settings screen's cache work off the main thread. One integer code selects measuring or
 * clearing, and the work itself calls back into the owning SettingsFragment. The UI callbacks then
 * swap a loading spinner for the size text.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatro.lrst.R;

class CacheTask extends AsyncTask<Integer, Void, Long> {

    final SettingsFragment owner;

    CacheTask(SettingsFragment fragment) {
        this.owner = fragment;
    }

    /**
     * Only types[0] is read; an unknown code does nothing and returns 0.
     */
    protected Long runCacheTask(Integer... types) {
        Long result = 0L;
        int type = types[0];
        if (type == CACHE_CALCULATE) {
            result = owner.calculateCacheSize();
        } else if (type == CACHE_CLEAR) {
            owner.deleteCache();
        }
        return result;
    }

    /**
     * Ignores result and shows owner.cacheSizeMb instead, which clearing sets to 0, so a clear
     * ends by showing "0M".
     */
    protected void showCacheSize(Long result) {
        TextView cacheSize = (TextView) owner.rootView.findViewById(R.id.cache_size_view);
        ProgressBar bar = (ProgressBar) owner.rootView.findViewById(R.id.cache_size_view_loading);
        if(bar!=null){
            bar.setVisibility(View.GONE);
        }
        if(cacheSize != null){
             cacheSize.setVisibility(View.VISIBLE);
             cacheSize.setText(String.format("%dM", owner.cacheSizeMb));
        }
    }

    @Override
    protected void onPreExecute() {
        TextView cacheSize = (TextView) owner.rootView.findViewById(R.id.cache_size_view);
        ProgressBar bar = (ProgressBar) owner.rootView.findViewById(R.id.cache_size_view_loading);
        cacheSize.setVisibility(View.GONE);
        bar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Long doInBackground(Integer... params) {
        return runCacheTask(params);
    }

    @Override
    protected void onPostExecute(Long result) {
        showCacheSize(result);
    }

    /**
     * Codes passed to execute; runCacheTask switches on them.
     */
    static final int CACHE_CLEAR = 2;

    static final int CACHE_CALCULATE = 1;
}
