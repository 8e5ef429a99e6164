/*
 * Decides whether first-use tips should be shown, using counters in the "key_ftue_file"
 * preferences. Most tips are rate-limited by a 30-minute gap since the last recorded option, which
 * recordOptionShown resets. Three keys (tip_share, tip_login_when_favorite,
 * tip_set_nickname_avatar) skip the gap and do not reset it. Each shouldShowTip call that passes
 * the gate also updates the stored count, so checking a tip counts as showing it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellatro.lrst.HipuApplication;

public class FtueTipManager {

	private static final String TAG = FtueTipManager.class
			.getSimpleName();
	private static volatile FtueTipManager instance;
	private SharedPreferences prefs;
	private long lastOptTime;
	private boolean favoriteShareTipShown = false;
	private boolean recommendEnabledFlag = true;
	/**
	 * Time of the first construction ever, kept across launches; it is the base for the day count
	 * in the recommend-friends tip.
	 */
	private long firstRuntime;
	/**
	 * Held in memory only, so it returns to false when the process restarts.
	 */
	private boolean tipsSuppressed = false;

	private FtueTipManager() {
		prefs = HipuApplication.getInstance()
				.getSharedPreferences("key_ftue_file", Context.MODE_PRIVATE);
		// A stored 0 means first run, so the current time is saved and reused after that.
		firstRuntime = prefs.getLong("key_first_runtime", 0);
		if(firstRuntime == 0){
		    firstRuntime = System.currentTimeMillis();
	        prefs.edit().putLong("key_first_runtime", firstRuntime).commit();
		}
		lastOptTime = prefs.getLong("key_last_opt_time", 0);
	}

	public static FtueTipManager getInstance() {
		if (instance == null) {
			synchronized (FtueTipManager.class) {
				if (instance == null) {
					instance = new FtueTipManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Raises the counter on each call until it reaches 3 and returns true only on the call that
	 * reaches it. Counts go 0→1 (false), 1→2 (false), 2→3 (true), and every later call returns
	 * false.
	 */
	private boolean shouldShowFavoriteShareTip() {
	    boolean should = false;
	        int shownCount = prefs.getInt("favorite_share", 0);
	        if (shownCount < 3) {
	            shownCount++;
	            if (shownCount == 3) {
	                should = true;
	                prefs.edit().putInt("favorite_share", shownCount).commit();
	            } else {
	                prefs.edit().putInt("favorite_share", shownCount).commit();
	            }
	        }
	    return should;
	}

	/**
	 * Shows the tip once at least three whole days have passed since the first run, unless tips
	 * are suppressed. For example, a first run 4 days ago gives daySeq 4, which returns true and
	 * stores 4; the stored value is then not below 3, so it never shows again.
	 */
	private boolean shouldShowRecommendFriendsTip() {
		boolean should = false;
		if(!tipsSuppressed){
		    int tipDaySeq = prefs.getInt("tip_recommend_friends", 0);
		    if (tipDaySeq < 3) {
		        long now = System.currentTimeMillis();
		        int daySeq = (int)((now - firstRuntime)/86400000);
		        if(daySeq >= 3){
		            should = true;
		            prefs.edit().putInt("tip_recommend_friends", daySeq).commit();
		        }
		    }
		}
		return should;
	}

	/**
	 * Only keys outside the exempt three restart the 30-minute gap.
	 */
	public void recordOptionShown(String tipkey) {
		if (tipkey.equals("tip_share") || tipkey.equals("tip_login_when_favorite") || tipkey.equals("tip_set_nickname_avatar")) {
		} else {
			lastOptTime = System.currentTimeMillis();
			prefs.edit().putLong("key_last_opt_time", lastOptTime)
					.commit();
		}
	}

	public void setXiaomiLoginPrompt(boolean show) {
		// Stores 0 when the prompt should show and 2 when it should not.
		int status = show ? 0 : 2;
		prefs.edit().putInt("xiaomi_login_prompt", status).commit();
	}

	public void setTipsSuppressed(boolean should) {
	    tipsSuppressed = should;
	}
	
	/**
	 * Null or empty keys give false. Apart from the special keys, a tip shows once: the first
	 * passing check stores count 1 and returns true.
	 */
	public boolean shouldShowTip(String tipToCheck) {
		boolean should = false;
		if (tipToCheck == null || tipToCheck.equals(""))
			return should;
		long now = System.currentTimeMillis();
		// Integer division on minutes: 29.9 minutes counts as 29, which is still blocked.
		boolean ftueOneHourInterval = ((now - lastOptTime) / 60000 >= 30);
		if (tipToCheck.equals("tip_share") || tipToCheck.equals("tip_login_when_favorite") || tipToCheck.equals("tip_set_nickname_avatar")
				|| ftueOneHourInterval) {
			// favorite_share is not one of the exempt keys, so it also has to clear the 30-minute
			// gap before its counter moves.
			if (tipToCheck.equals("favorite_share")) {
				should = shouldShowFavoriteShareTip();
			}else if(tipToCheck.equals("tip_recommend_friends")){
			    should = shouldShowRecommendFriendsTip();
			} else {
				int shownCount = prefs.getInt(tipToCheck, 0);
				if (shownCount <= 0) {
					shownCount++;
					prefs.edit().putInt(tipToCheck, shownCount)
							.commit();
					should = true;
				}
			}
		}
		return should;
	}

	public void setFirstLaunch(boolean firstLaunch) {

		prefs.edit().putBoolean("first_launch", firstLaunch).commit();
	}
}
