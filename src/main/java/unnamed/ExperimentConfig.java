/*
 * Process-wide singleton that stores experiment settings in the "experiment_config" preferences
 * file. fetchExperimentConfig sends an AbTestRequest whose ExperimentConfigCallback writes the
 * server values into prefs, and the getters here read them back.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellatro.lrst.HipuApplication;

public class ExperimentConfig {
    static final String TAG = ExperimentConfig.class.getSimpleName();
    private static final String PREFS_KEY_BUCKET_ID = "bucket_id";
    private static final String MAA_MANUAL_CLOSE = "maa_manual_close";
    private static final String SMART_PREFETCH = "smart_prefetch";

    /**
     * Package-private so ExperimentConfigCallback can write fetched values into the same file.
     */
    SharedPreferences prefs;
    private TaskListener callback = new ExperimentConfigCallback(this);
    private int cachedBucket = -1;

    /**
     * volatile together with the double check in getInstance makes sure only one instance is
     * built, even when threads race on first use.
     */
    private static volatile ExperimentConfig instance;

    /**
     * Needs HipuApplication.getInstance() to be ready before the first getInstance call.
     */
    private ExperimentConfig() {
	HipuApplication context = HipuApplication.getInstance();
	prefs = context.getSharedPreferences("experiment_config", Context.MODE_PRIVATE);
    }

    public static ExperimentConfig getInstance() {
	if (instance == null) {
	    synchronized (ExperimentConfig.class) {
		if (instance == null) {
		    instance = new ExperimentConfig();
		}
	    }
	}
	return instance;
    }

    public boolean isFeatureEnabled() {
	return true;
    }

    public void setManualClose(boolean manual) {
	prefs.edit().putBoolean(MAA_MANUAL_CLOSE, manual).commit();
    }

    public int getBucketId() {
	// Returns 0 until a fetch has stored a bucket.
	int id = prefs.getInt(PREFS_KEY_BUCKET_ID, 0);
	return id;
    }

    public boolean isSmartPrefetchEnabled() {
	// Enabled only when the stored value is exactly 1; the callback writes this key from the
	// server's "prefetch" field, with 0 as the default.
	return prefs.getInt(SMART_PREFETCH, 0) == 1;
    }

    public void fetchExperimentConfig() {

	AbTestRequest req = new AbTestRequest(callback);
	req.execute();
    }

    public boolean isManualCloseEnabled() {
	return prefs.getBoolean(MAA_MANUAL_CLOSE, false);
    }

    /**
     * Fetches only when FeatureFlags allows ABTEST_UPDATE, with true passed as the default; the
     * callback records that same key when a request finishes.
     */
    public void refreshIfNeeded() {
	if (FeatureFlags.isEnabled(FeatureKey.ABTEST_UPDATE,
		true)) {
	    fetchExperimentConfig();
	}
    }

}
