/*
 * Process-wide holder, reached through getInstance, of the current Account, the login cookie and
 * in-memory news state: per-user NewsCacheStore entries, several channel lists, best and hot news,
 * deleted-doc hashes and visited scroll positions. load pulls the account, cookie, best news, user
 * data and deleted docs from preferences and files, and reset writes them back together with the
 * push counters and the visited map. findDocAnywhere searches the recent list, then the current
 * user's store, then the cached lists. logout clears memory, files and stores, then swaps in a
 * fresh instance through resetInstance.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.data.Keyword;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AccountManager {
	private static final String TAG = AccountManager.class.getSimpleName();
	public boolean				finishLoad		= false;
	public boolean				finishSync		= false;
	public boolean				isPause			= false;
	public long					lastSyncTime	= 0;

	Account						account;
	public PushSettings pushSettings = null;
	String						cookie;
	int							accountVeriosn;

	List<NewsCacheStore>		userDataList;
	public LinkedList<Channel>			cachedDocsA;
	public LinkedList<Channel>			cachedDocsB;
	LinkedList<Channel>			recentDocs;			// recently read docs, at most 8
	public LinkedList<Channel>			topDocs;
	public LinkedList<Channel>			pendingDocs;
	public int					pushNewCount	= 0;
	public String				pushNewsId		= null;
	public boolean				hasNewPush		= false;
	public boolean isRefreshing = false;
	public ExploreCardData exploreCardData = null;
	public LinkedList<NewsItem> pushNewsCache = null;
	public NewsListBase newsListBase = null;
	public LinkedList<NewsItem> bestNews =null;
	public LinkedList<Keyword> keywords =null;
	public LinkedList<Channel> feedDocs =null;
	public LinkedList<NewsItem> hotNews = null;
	/**
	 * addDeletedDoc keeps this at no more than 200 by dropping the oldest 100.
	 */
	public ArrayList<Integer> deletedDocIds = new ArrayList<Integer>(200); // hash codes of deleted doc ids
	/**
	 * The constructor reads this from the visitedDocs file; markVisited marks it for clearing once
	 * it grows past 600 entries.
	 */
	public HashMap<String, ScrollState> visitedDocs; // map with all news visited
	public int nextIndex = -1;
	public int lastIndex = -1;
	public boolean bestNewsDirty = false;
	public boolean hotNewsDirty = false;
	public boolean loginChanged;
	public String pendingAction;
	public boolean initialized = false;
	/** Channels offered by a guide screen to the next one (UserGuideAddChannelActivity). */
	public LinkedList<Channel> pendingChannels = null;
	public String lastDocId = null;
	/** Set when an article opened from a push is closed. */
	public boolean backFromPush = false;
	public long serverTime = 0;
	/**
	 * Once markVisited sets this, nothing in this instance clears it, so every later saveVisited
	 * empties the map before writing it.
	 */
	private boolean cleanupNeeded = false;
	
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile AccountManager instance;
	public static AccountManager getInstance(){
		if(instance == null){
			synchronized (AccountManager.class) {
				if(instance==null) instance = new AccountManager();
			}
		}
		return instance;
	}

	/**
	 * account starts null for getAccount to create lazily; topDocs and recentDocs are created on
	 * demand by the finders or by load.
	 */
	private AccountManager() {
		account = null;
		cookie = null;
		accountVeriosn = 0;
		userDataList = new LinkedList<NewsCacheStore>();
		cachedDocsA = new LinkedList<Channel>();
		cachedDocsB = new LinkedList<Channel>();
		topDocs = null;
		recentDocs = null;
		pendingDocs = new LinkedList<Channel>();
		pushNewsCache = null;
		loadVisited();
	}
	
	/**
	 * Empties each channel's items but keeps the channels themselves in the list.
	 */
	private void clearDocs(LinkedList<Channel> docs) {
		if (docs != null) {
			for (Channel d: docs) {
				if (d.items != null) {
					d.items.clear();
				}
			}
		}
	}

	/**
	 * The new instance runs reset(false) at once, which creates a blank Account through getAccount
	 * and saves it, along with user data, deleted docs, push counters and visited docs. Code
	 * holding the old reference keeps using the old object.
	 */
	public static void resetInstance() {
		instance = null;
		instance = new AccountManager();
		instance.reset(false);
	}
	
	/**
	 * Drops in-memory feeds only; the account, cookie and visited docs stay. cachedDocsA and
	 * cachedDocsB keep their channels with emptied items, while pendingDocs and recentDocs become
	 * null until load or the recent-doc methods recreate them.
	 */
	public void resetSession(){
		userDataList.clear();
		clearDocs(cachedDocsA);
		clearDocs(cachedDocsB);
		bestNews = null;
		hotNews = null;
		topDocs = null;
		feedDocs = null;
		pendingDocs = null;
		pushNewsCache = null;
		recentDocs = null;
		
		if (keywords != null) {
			keywords.clear();
		}
		keywords = null;
		exploreCardData = null;
	}

	/**
	 * Stores the cookie, with the current time as last_login, in a separate "cookie" preferences
	 * file.
	 */
	private void saveCookie() {
		SharedPreferences.Editor editor = HipuApplication.getInstance().getSharedPreferences("cookie", Context.MODE_PRIVATE).edit();
		editor.putString("cookie", cookie);
		editor.putLong("last_login", new Date().getTime());
		editor.commit();
	}

	private void loadCookie() {
		cookie = HipuApplication.getInstance().getSharedPreferences("cookie", Context.MODE_PRIVATE).getString("cookie", null);
	}
	
	/**
	 * Once cleanupNeeded is set, the map is emptied both in memory and on disk.
	 */
	private void saveVisited() {
		if (cleanupNeeded) {
			visitedDocs.clear();
		}
		String filePath = FileStorage.getFilesDirPath() + "/visitedDocs";
		FileCache.write(visitedDocs, filePath);
	}
	
	@SuppressWarnings("unchecked")
	private void loadVisited() {
		Object cfg = FileCache.read(FileStorage.getFilesDirPath() + "/visitedDocs");
		if (cfg != null) {
			visitedDocs = (HashMap<String, ScrollState>) cfg;
		}
		
		if (visitedDocs == null) {
			visitedDocs = new HashMap<String, ScrollState>();
		}
	}

	/**
	 * A non-negative id returns the matching store, or creates and registers an empty one. A
	 * negative id returns null without creating anything; currentUserData handles the
	 * blank-account id -1 itself.
	 */
	public NewsCacheStore getUserData(int channelId) {
		if (channelId >= 0) {
			for(NewsCacheStore userData: userDataList) {
				if (userData != null && userData.channelId == channelId) {
					return userData;
				}
			}
			NewsCacheStore d = new NewsCacheStore();
			d.channelId = channelId;
			userDataList.add(d);
			return d;
		}
		return null;
	}

	/**
	 * Searches cachedDocsA, cachedDocsB and topDocs in that order and returns the first channel
	 * with an equal id. As a side effect, any of the three that is null is replaced by an empty
	 * list.
	 */
	public Channel findDoc(String docId) {
		if (cachedDocsA != null) {
			Iterator<Channel> iter = cachedDocsA.iterator();
			while (iter.hasNext()) {
				Channel doc = iter.next();
				if (doc.id != null && doc.id.equals(docId)) {
					return doc;
				}
			}
		} else {
			cachedDocsA = new LinkedList<Channel>();
		}

		if (cachedDocsB != null) {
			Iterator<Channel> iter = cachedDocsB.iterator();
			while (iter.hasNext()) {
				Channel doc = iter.next();
				if (doc.id != null && doc.id.equals(docId)) {
					return doc;
				}
			}
		} else {
			cachedDocsB = new LinkedList<Channel>();
		}

		if (topDocs != null) {
			Iterator<Channel> iter = topDocs.iterator();
			while (iter.hasNext()) {
				Channel doc = iter.next();
				if (doc.id != null && doc.id.equals(docId)) {
					return doc;
				}
			}
		} else {
			topDocs = new LinkedList<Channel>();
		}

		return null;
	}
	
	/**
	 * A null argument leaves a blank Account, not null.
	 */
	public void setAccount(Account account) {
		if (account == null) {
			this.account = new Account();
			return;
		}
		this.account = account;
	}
	
	/**
	 * Removes null entries and the first store with the same channelId, then appends the new store
	 * at the end. A null argument is ignored.
	 */
	public void putUserData(NewsCacheStore userData) {
		if (userData == null) {
			return;
		}
		int sz = userDataList.size();
		for(int i=0; i < sz; i++) {			
			if (userDataList.get(i) == null) {
				userDataList.remove(i);
				sz = userDataList.size();
				// Removing an element shifts the next one into index i, so i steps back to check
				// it, and sz is refreshed to the new size.
				i--;
			} else if (userDataList.get(i).channelId == userData.channelId) {
				userDataList.remove(i);
				break;
			}
		}
		userDataList.add(userData);
	}

	/**
	 * The size check runs before the insert, so the first call that sees 601 or more entries sets
	 * the flag. An existing entry has its anchor updated in place.
	 */
	public void markVisited(String id, String anchor) {
		if (!cleanupNeeded && visitedDocs.size() > 600) {
			cleanupNeeded = true;
		}
		if (visitedDocs.containsKey(id)) {
			ScrollState lastState = visitedDocs.get(id);
			lastState.anchor = anchor;
		} else {
			ScrollState state = new ScrollState(anchor);
			visitedDocs.put(id, state);
		}
	}

	public void savePushNews (List<NewsItem> pushNewsList) {
		String filePath = FileStorage.getFilesDirPath() + "/pushNewsList";
		FileCache.write(pushNewsList, filePath);
	}

	/**
	 * Keeps at most 8 channels in insertion order with no duplicate ids; a doc already present is
	 * not moved to the end. Docs with an empty id are ignored, so every stored entry has a
	 * non-null id for the equals check below.
	 */
	public void addRecentDoc(Channel doc) {
		if (TextUtils.isEmpty(doc.id)) {
			return;
		}

		// Takes the same singleton lock as findRecentDoc, so the list does not change while it is
		// being searched.
		synchronized (AccountManager.instance) {
			if (recentDocs == null) {
				recentDocs = new LinkedList<Channel>();
			}

			boolean inList = false;
			Iterator<Channel> iter = recentDocs.iterator();
			while (iter.hasNext()) {
				Channel d = iter.next();
				if (d.id.equals(doc.id)) {
					inList = true;
					break;
				}
			}

			if (!inList) {
				if (recentDocs.size() >= 8) {					
					Channel oldDoc = recentDocs.removeFirst();
					// When the list is full, the oldest channel is evicted; if its category is 0,
					// its items are also released.
					if (oldDoc.category == 0) {
						oldDoc.items = null;
					}
					recentDocs.add(doc);
				} else {
					recentDocs.add(doc);
				}
			}
		}
	}

	/**
	 * With clearAll set, resetSession first drops the in-memory feeds. The saves then run either
	 * way: the account, the current user data with best and hot news, deleted docs, push counters
	 * and visited docs.
	 */
	public void reset(boolean clearAll) {
		if (clearAll) {
			resetSession();
		}

		getAccount().save();
		saveUserDataFile();
		saveDeletedDocs();

        Settings2.putInt("push_new_count", pushNewCount);
        Settings2.putString("last_push_news", pushNewsId);
        Settings2.putBoolean("has_new_push", hasNewPush);

		saveVisited();
	}

	public void saveRecommendedApps(FriendApp[] apps) {
		
		if (apps != null) {
			FileCache.write(apps, FileStorage.getFilesDirPath() + "/recommendedApp");
		}
	}

	/**
	 * Creates an empty recent list if none exists yet, under the lock that addRecentDoc uses.
	 */
	public Channel findRecentDoc(String docId) {
		if (TextUtils.isEmpty(docId)) {
			return null;
		}

		synchronized (AccountManager.instance) {
			if (recentDocs == null) {
				recentDocs = new LinkedList<Channel>();
			}

			Iterator<Channel> iter = recentDocs.iterator();
			while (iter.hasNext()) {
				Channel next = iter.next();
				if (next.id != null && next.id.equals(docId)) {
					return next;
				}
			}
		}
		return null;
	}
	
	/**
	 * The first hit wins, in this order: recently read docs, the current user's store, then the
	 * cached lists via findDoc. Returns null if nothing matches.
	 */
	public Channel findDocAnywhere(String docId){
		Channel doc = null;

		// find in recent read list
		doc = findRecentDoc(docId);

		// find in local user data
		if (doc == null) {
			// find in cached data
			NewsCacheStore userData = currentUserData();
			if ((userData != null) && (userData.containsDoc(docId))) {
				doc = userData.getDoc(docId);
			} else {
				doc = getInstance().findDoc(docId);
			}
		}

		return doc;
	}
	
	/**
	 * Order matters: restoreUserData appends to the fresh userDataList created just before it. The
	 * push counters come from Settings2, where reset writes them.
	 */
	public void load() {
		account = Account.load();
		loadCookie();
		userDataList = new LinkedList<NewsCacheStore>();
		loadBestNews();
		restoreUserData();
		loadDeletedDocs();
		if (deletedDocIds == null) {
			deletedDocIds = new ArrayList<Integer>(600);
		}

		finishLoad = false;
		finishSync = false;
		isPause = false;

		pushNewsCache = null;
		feedDocs = null;
		keywords = null;
		hotNews = null;
		recentDocs = new LinkedList<Channel>();
		pendingDocs = new LinkedList<Channel>();

        pushNewCount = Settings2.getInt("push_new_count");
        pushNewsId = Settings2.getString("last_push_news");
        hasNewPush = Settings2.getBoolean("has_new_push");
	}

	/**
	 * Writes to the same userData file that saveUserDataFile uses, but with copied channels that
	 * carry only metadata and no items; the live channels are left untouched.
	 */
	public void saveUserData() {
		NewsCacheStore userData = currentUserData();
		
		LinkedList<Channel> docs = userData.getChannels();
		if (docs == null) {
			docs = new LinkedList<Channel>();
		}

		int sz = docs.size();
		LinkedList<Channel> update = new LinkedList<Channel>();
		for(int i=0;i<sz;++i) {
			Channel doc = docs.get(i);
			Channel cp = new Channel();
			cp.id 				= doc.id;
			cp.title 			= doc.title;
			cp.subtitle 		= doc.subtitle;
			cp.imageUrl 		= doc.imageUrl;
			cp.source 			= doc.source;
			cp.cacheTime 		= doc.cacheTime;
			cp.category 		= doc.category;
			cp.viewCount 		= doc.viewCount;
			cp.flag 			= doc.flag;
			cp.expire 			= doc.expire;
			update.add(cp);
		}
		NewsCacheStore userDataUpdate = new NewsCacheStore();
		userDataUpdate.setChannels(update);
		userDataUpdate.channelId = userData.channelId;
		
		FileCache.write(userDataUpdate, FileStorage.getFilesDirPath() + "/userData");
		Logger2.info(TAG, "save user data to file success");
	}

	/**
	 * Saves only when the value changes. A null argument replacing a non-null cookie is stored as
	 * null.
	 */
	public void setCookie(final String cookie) {
		if (this.cookie == null || !this.cookie.equals(cookie)) {
			this.cookie = cookie;
			saveCookie();
		}
	}

	/**
	 * Keyed by the account's userId. A blank account has userId -1, which getUserData rejects, so
	 * a store with channelId -1 is looked up here, and created and registered if missing.
	 */
	public NewsCacheStore currentUserData() {
		NewsCacheStore userData = null;
		AccountManager instance = AccountManager.getInstance();
		Account account = instance.getAccount();
		if (account != null) {
			userData = getUserData(AccountManager.getInstance().account.userId);
			if (userData == null) {
				for (NewsCacheStore d : userDataList) {
					if (d != null && d.channelId == account.userId) {
						return d;
					}
				}
				userData = new NewsCacheStore();
				userData.channelId = account.userId;
				AccountManager.getInstance().putUserData(userData);
			}
		}
		return userData;
	}

	/**
	 * Stores only the id's hash code, so two ids with equal hash codes count as one. At 200 or
	 * more entries the oldest 100 are dropped first: 200 entries become 100, and the new id makes
	 * 101.
	 */
	public void addDeletedDoc(String id) {
		if (deletedDocIds == null) {
			deletedDocIds = new ArrayList<Integer>(200);
		}
		
		if (deletedDocIds.size() > 199) {
			for (int i = 0; i < 100; i ++) {
				deletedDocIds.remove(0);
			}
		}
		deletedDocIds.add(id.hashCode());
	}
	
	/**
	 * Deletes the files-dir entry named after the user id and the best-news file, and empties
	 * in-memory lists, the doc and feedback databases and push state. The account, cookie and
	 * visited docs are kept.
	 */
	public void clearAllData() {
		FileStorage.deleteUnderFilesDir(String.valueOf(account.userId));
		File file = new File(FileStorage.getFilesDirPath() + "/bestNewsList");
		if (file.exists()) {
			file.delete();
		}
		if (bestNews != null) {
			bestNews.clear();
		}
		pushNewsCache = null;
		if (userDataList != null) {
			userDataList.clear();
		}
		if (cachedDocsA != null) {
			cachedDocsA.clear();
		}
		if (cachedDocsB != null){
			cachedDocsB.clear();
		}
		if (topDocs != null) {
			topDocs.clear();
		}
		if (pendingDocs != null) {
			pendingDocs.clear();
		}
		if (pushNewsCache != null) {
			pushNewsCache.clear();
		}
		if (bestNews != null) {
			bestNews.clear();
		}
		if (keywords != null) {
			keywords.clear();
		}
		if (feedDocs != null) {
			feedDocs.clear();
		}
		if (hotNews != null) {
			hotNews.clear();
		}
		exploreCardData = null;
		DocDatabase.clearAll();
		FeedbackMessageDatabase.clearMessages();
		hasNewPush = false;
		pushNewCount = 0;
		pushNewsId = null;
	}

	public boolean isVisited(String id){
		return visitedDocs.containsKey(id);
	}

	/**
	 * Writes only when bestNewsDirty is set, and at most the first 60 items. content is set to
	 * null on the live items, not on copies, so the in-memory list loses it too.
	 */
	public void saveBestNews() {
		if (bestNews != null && bestNewsDirty) {
			LinkedList<NewsItem> bestList = new LinkedList<NewsItem>();
			int listSize = 0;
			int MAX = 60;
			while (listSize < MAX && listSize < bestNews.size()) {
				NewsItem entry = bestNews.get(listSize);
				entry.content = null;
				bestList.add(entry);
				listSize++;
			}
			FileCache.write(bestList, FileStorage.getFilesDirPath() + "/bestNewsList");
			bestNewsDirty = false;
		}
	}

	@SuppressWarnings("unchecked")
	public void loadBestNews() {
		Object readList = FileCache.read(FileStorage.getFilesDirPath() + "/bestNewsList");
		if (readList != null) {
			bestNews = (LinkedList<NewsItem>) readList;
		}
	}

	public FriendApp[] getRecommendedApps() {
		Object recommendedApps = FileCache.read(FileStorage.getFilesDirPath()
				+ "/recommendedApp");
		// The instanceof check makes a file holding any other type return null.
		if (recommendedApps != null && recommendedApps instanceof FriendApp[]) {
			return (FriendApp[]) recommendedApps;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public LinkedList<NewsItem> getPushNews() {
		Object pushNews = FileCache.read(FileStorage.getFilesDirPath() + "/pushNewsList");
		LinkedList<NewsItem> pushNewsList = null;
		if (pushNews != null) {
			pushNewsList = (LinkedList<NewsItem>) pushNews;
		}
		return pushNewsList;
	}

	/**
	 * Works like saveBestNews, with a cap of 40 and the hotNewsDirty flag.
	 */
	public void saveHotNews() {
		if (hotNews != null && hotNewsDirty) {
			LinkedList<NewsItem> hotList = new LinkedList<NewsItem>();
			int listSize = 0;
			int MAX = 40;
			while (listSize < MAX && listSize < hotNews.size()) {
				NewsItem entry = hotNews.get(listSize);
				entry.content = null;
				hotList.add(entry);
				listSize++;
			}
			FileCache.write(hotList, FileStorage.getFilesDirPath() + "/hotNewsList");
			hotNewsDirty = false;
		}
	}

	@SuppressWarnings("unchecked")
	public void loadHotNews() {
		Object readList = FileCache.read(FileStorage.getFilesDirPath() + "/hotNewsList");
		if (readList != null) {
			hotNews = (LinkedList<NewsItem>) readList;
		}
	}

	@SuppressWarnings("unchecked")
	public void loadDeletedDocs() {
		Object readList = FileCache.read(FileStorage.getFilesDirPath() + "/deletedDocList");
		if (readList != null) {
			deletedDocIds = (ArrayList<Integer>) readList;
		}
	}

	public void saveDeletedDocs() {
		if (deletedDocIds != null) {
			FileCache.write(deletedDocIds, FileStorage.getFilesDirPath() + "/deletedDocList");
		}
	}
	
	@SuppressWarnings("unchecked")
	public void saveUserDataFile() {
		NewsCacheStore userData = currentUserData();
		saveBestNews();
		saveHotNews();
		LinkedList<Channel> docs = userData.getChannels();
		if (docs == null) {
			docs = new LinkedList<Channel>();
		}
		
		// detach the item lists while writing, then put them back
		int sz = docs.size();
		Object[] datas = new Object[sz];
		for(int i=0;i <sz; ++i) {
			Channel n = docs.get(i);
			datas[i] = n.items;
			n.items = null;
		}
		
		FileCache.write(userData, FileStorage.getFilesDirPath() + "/userData");
		
		for(int i=0; i < sz; ++i) {
			Channel n = docs.get(i);
			n.items = (LinkedList<NewsItem>)datas[i];
		}
		Logger2.info(TAG, "save user data to file success");
	}
	
	/**
	 * Appends the stored store without checking its channelId against existing entries; load calls
	 * this right after creating an empty list.
	 */
	public void restoreUserData() {
		Object saveUserData = FileCache.read(FileStorage.getFilesDirPath() + "/userData");
		if (saveUserData != null) {
			NewsCacheStore userData = (NewsCacheStore) saveUserData;
			userDataList.add(userData);
			Logger2.info(TAG, "restore user data from file success");
		} else {
			Logger2.info(TAG, "restore user data from file failed");
		}
	}
	
	public String getCookie() {
		return cookie;
	}

	/**
	 * Never returns null: a missing account is replaced by a blank one.
	 */
	public Account getAccount() {
		if (account == null) {
			synchronized (this) {
				account = new Account();
			}
		}
		return account;
	}
	
	/**
	 * Deletes the cached profile image, then clears memory lists, the best-news file, push state,
	 * databases, settings, caches and the stored account. resetInstance runs last, after which
	 * getInstance returns a new object and this one is left with account null.
	 */
	public void logout() {
		if (account != null && account.profileUrl != null) {
			String filePath = FileStorage.getCachePath(account.profileUrl, 0);
			try {
				File file = new File(filePath);
				if (file.exists()) {
					file.delete();
				}
			} catch (Exception e) {
				
			}
		}
		
		account = null;
		if (cachedDocsA != null) {
			cachedDocsA.clear();
		}
		
		if (keywords != null) {
			keywords.clear();
		}
		
		if (bestNews != null) {
			bestNews.clear();
		}
		File file = new File(FileStorage.getFilesDirPath() + "/bestNewsList");
		if (file.exists()) {
			file.delete();
		}
		
		saveBestNews();
		
		pushNewCount = 0;
		hasNewPush = false;
		pushNewsId = null;
		finishLoad = false;
		pushSettings = null;
		
		if (topDocs != null) {
			topDocs.clear();
		}		
		userDataList.clear();
		DocDatabase.clearAll();
		FeedbackMessageDatabase.clearMessages();
		Settings2.clearSettingsFile();
		ImageCache.clear();
		LocalCache.clear();
		Account.clearStored();
		resetInstance();
	}

	/**
	 * Reads and clears the flag in one call, so only the first caller after a change gets true.
	 */
	public boolean consumeLoginChange() {
		if (loginChanged) {
			loginChanged = false;
			return true;
		}
		return false;
	}
	
}
