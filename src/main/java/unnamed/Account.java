/*
 * Holds the signed-in user's profile, login kind and per-provider tokens, and stores them as one
 * JSON string under the "account" key of the "hipu_account" preferences. load reads that string
 * through parse and then applies version rules, while save writes the persisted fields plus a
 * tokens array; loginType, oldUser and passportLogin live in memory only. parse also reads
 * "usertype", "freshuser" and "cookie" keys that save never writes, and passes a changed cookie to
 * AccountManager. addToken keeps one token per tokenFrom value.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.wellatro.lrst.HipuApplication;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Account {
	private final static String TAG = Account.class
			.getSimpleName();
	/**
	 * parse sets 0 for a guest, 1 for an own login and 2 when the user name carries a known
	 * third-party prefix; isGuest treats 0 as a guest.
	 */
	public int accountType = 0;
	/**
	 * New accounts start at 2; load replaces this with the stored "version", passing 0 as the
	 * default, so older records take the version 0 and 1 branches there.
	 */
	public int version = 2;
	public int userId = -1;
	public String username = null;
	public String password = null;
	public String nickname = null;
	public String credits = null;
	public int fontSize = 1;
	public String profileUrl = null;
	public String token = null;
	public String thirdPartyUid = null;
	public String thirdPartyExpire = null;
	public String thirdPartyExtra = null;
	public int thirdPartyType = -1;
	public boolean finishedRoleSelect = false;
	/** How this session logged in (2: as a guest); not saved. */
	public int loginType = 0;
	/** Set by a guest login when the server already knew the device. */
	public boolean oldUser = false;
	/** Set when this account is logged in with its own user name and password; not saved. */
	public boolean passportLogin = false;
	/**
	 * Set from "usertype" in parse, but an explicit "wemedia" key, as save writes it, takes
	 * precedence.
	 */
	private boolean wemedia = false;
	private List<ThirdPartyToken> tokens = new LinkedList<ThirdPartyToken>();
	
	/**
	 * Never returns null. A missing or empty string gives a blank Account, and a string that fails
	 * to parse gives a blank Account that is saved over the bad record. Example: a stored record
	 * without "version" reads 0, so finishedRoleSelect becomes true and, if accountType is 2,
	 * thirdPartyType is forced to 0.
	 */
	public static Account load() {
		Account account = null;
		
		SharedPreferences settings = HipuApplication.getInstance().getApplicationContext()
				.getSharedPreferences("hipu_account", Context.MODE_PRIVATE);
		String value = settings.getString("account", null);
		if ((value == null) || (value.length() < 1)) {
			account = new Account();
		} else {
			try {
				JSONObject json = new JSONObject(value);
				account = parse(json);
				
				// parse does not read "version". Both branches below overwrite the
				// finishedRoleSelect that parse derived from "freshuser".
				account.version = JsonUtil.getInt(json, "version", 0);				
				if (account.version > 1) {
					account.finishedRoleSelect = JsonUtil.getBoolean(json, "finishSelectedRole", false);
				} else {
					account.finishedRoleSelect = true;
				}
				
				if (account.version == 0 && account.accountType == 2) {
					account.thirdPartyType = 0;
				}
			} catch (Exception e) {
				Logger2.error(TAG, "Read account info from shared preference failed");
				account = new Account();
				account.save();
			}
		}
		
		return account;
	}
	
	/**
	 * Any exception keeps the fields read so far and still returns the account, so callers get a
	 * partly filled object rather than an error. When present, "usertype" overrides accountType:
	 * "guest" gives 0, and "login" or "wemedia" give 2 plus a provider code for three known
	 * prefixes, otherwise 1. Without it, a type-2 account named "HG_…" with no thirdPartyUid
	 * becomes a guest.
	 */
	public static Account parse(JSONObject json) {
		Account account = new Account();
		try {
			account.userId = JsonUtil.getInt(json, "userid", -1);
			account.username = JsonUtil.getString(json, "username");
			account.password = JsonUtil.getString(json, "password");
			account.nickname = JsonUtil.getString(json, "nickname");
			account.credits = JsonUtil.getString(json, "credits");
			account.fontSize = JsonUtil.getInt(json, "fontSize", 1);
			account.profileUrl = JsonUtil.getString(json, "profile_url");
			
			account.token = JsonUtil.getString(json, "token");
			account.thirdPartyUid = JsonUtil.getString(json, "3rdUid");
			String usertype = JsonUtil.getString(json, "usertype");
			account.accountType = JsonUtil.getInt(json, "accountType", 0);
			account.thirdPartyType = JsonUtil.getInt(json, "3rdPartyType", -1);
			account.thirdPartyExpire = JsonUtil.getString(json, "3rdExpire");
			account.thirdPartyExtra = JsonUtil.getString(json, "3rdPartyExtra");
			
			// A fresh user has not picked roles yet, so the flag is the negation; an absent key,
			// read as false, gives true.
			boolean freshuser = JsonUtil.getBoolean(json, "freshuser", false);
			account.finishedRoleSelect = !freshuser;
			
			if (!TextUtils.isEmpty(usertype)) {
				if (usertype.equalsIgnoreCase("guest")) {
					account.accountType = 0;
				} else if (usertype.equalsIgnoreCase("login") || usertype.equalsIgnoreCase("wemedia")) {
					// third-party accounts are recognised by the user name prefix
					if (account.username.startsWith("WEIBO_")) {
						account.accountType = 2;
						account.thirdPartyType = 0;
					} else if (account.username.startsWith("XIAOMI_")) {
						account.accountType = 2;
						account.thirdPartyType = 6;
					} else if (account.username.startsWith("WECHAT_")) {
						account.accountType = 2;
						account.thirdPartyType = 8;
					} else {
						account.accountType = 1;
					}
				}
				// This is checked separately so that a "wemedia" user gets both the login
				// classification above and the flag.
				if (usertype.equalsIgnoreCase("wemedia")) {
					account.wemedia = true;
				}
			} else if (account.accountType == 2) {
				// a third-party type with a guest user name and no third-party uid is a guest
				if (account.username.startsWith("HG_")) {
					if (TextUtils.isEmpty(account.thirdPartyUid)) {
						account.accountType = 0;
					}
				}
			}
			
			if (json.has("wemedia")) {
				account.wemedia = json.optBoolean("wemedia");
			}
			
			if (json.has("tokens")) {
				JSONArray tokenArray = json.getJSONArray("tokens");
				for (int i = 0; i < tokenArray.length(); i++) {
					JSONObject obj = tokenArray.getJSONObject(i);
					parseToken(obj, account);
				}
			}
			
			// setCookie also writes to preferences, so the cookie is only pushed when it differs
			// from the one already held.
			String cookie = JsonUtil.getString(json, "cookie");
			if (!TextUtils.isEmpty(cookie) && !cookie.equals(AccountManager.getInstance().getCookie())) {
				AccountManager.getInstance().setCookie(cookie);
			}
		} catch (Exception e) {
			Logger2.warn(TAG, "read data from account failed");
		}
		return account;
	}
	
	/**
	 * A bad entry is logged and skipped, so the loop in parse goes on. Good entries merge through
	 * addToken, so two entries with the same token_from leave one entry holding the later values.
	 */
	private static void parseToken(JSONObject obj, Account account) {
		ThirdPartyToken token = new ThirdPartyToken();
		try {
			token.sid = JsonUtil.getString(obj, "sid");
			token.tokenFrom = JsonUtil.getInt(obj, "token_from", -1);
			token.accessToken = JsonUtil.getString(obj, "access_token");
			token.expiresIn = JsonUtil.getString(obj, "expires_in");
			token.username = JsonUtil.getString(obj, "username");
			
			account.addToken(token);
		} catch (Exception e) {
			Logger2.warn(TAG, "read third party token from json object failed");
		}
	}

	/**
	 * Removes every key in "hipu_account", so the next load returns a blank Account.
	 */
	public static void clearStored() {
		SharedPreferences settings = HipuApplication.getInstance().getApplicationContext()
				.getSharedPreferences("hipu_account", Context.MODE_PRIVATE);
		settings.edit().clear().commit();
	}
	
	/**
	 * Clears the cached doc list, the doc and feedback databases and the image cache, zeroes the
	 * favorite sync time for kinds 1 and 10, and calls AdUploader.flush, then notifies the
	 * application last.
	 */
	public static void logout() {
		if (AccountManager.getInstance().cachedDocsA != null) {
			AccountManager.getInstance().cachedDocsA.clear();
		}
		DocDatabase.clearAll();
		FavoriteSyncTask.setSyncTime(0L, 1);
		FavoriteSyncTask.setSyncTime(0L, 10);
		AdUploader.flush();
		FeedbackMessageDatabase.clearMessages();
		RequestManager.getInstance().refreshIfNeeded();
		ImageCache.clear();
		DocDatabase.clearRecommendDocs();
		HipuApplication.getInstance().onLogout();
	}
	
	/**
	 * Removes only the first entry with this tokenFrom; because addToken keeps one entry per
	 * source, that is the only entry.
	 */
	public void removeToken(int tokenFrom){
		if(tokens != null){
			for(int i=0; i < tokens.size(); i ++){
				if(tokens.get(i).tokenFrom == tokenFrom){
					tokens.remove(i);
					break;
				}
				
			}
		}
	}
	
	/**
	 * A matching tokenFrom entry is updated in place rather than replaced, so references already
	 * held to it see the new values. The loop does not stop at a match, so every such entry is
	 * updated. A null token is ignored.
	 */
	public void addToken(ThirdPartyToken token){
		if(token != null){
			boolean find = false;
			for(ThirdPartyToken t: tokens){
				if(t.tokenFrom == token.tokenFrom){
					find = true;
					t.accessToken = token.accessToken;
					t.expiresIn = token.expiresIn;
					t.sid = token.sid;
					t.username = token.username;
				}
			}
			if(!find){
				tokens.add(token);
			}
		}
	}
	
	/**
	 * Copies the given references with no merging by tokenFrom.
	 */
	public void setTokens(List<ThirdPartyToken> theTokens){
		tokens.clear();
		tokens.addAll(theTokens);
	}
	
	public ThirdPartyToken getToken(int from) {
		if (tokens != null) {
			for (ThirdPartyToken t : tokens) {
				if (t.tokenFrom == from) {
					return t;
				}
			}
		}
		return null;
	}
	
	public boolean hasToken(int from) {
		if (tokens != null) {
			for (ThirdPartyToken t : tokens) {
				if (t.tokenFrom == from) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns copy() rather than calling super.clone(), so Cloneable is not needed.
	 */
	@Override
	public Object clone() {
		return this.copy();
	}
	
	/**
	 * Blanks the profile and login fields and saves at once, so the stored record is blank too.
	 * password, version and tokens keep their values and are written out again.
	 */
	public void reset() {
		userId = -1;
		username = null;
		nickname = null;
		credits = null;
		fontSize = 1;
		accountType = 0;
		profileUrl = null;
		token = null;
		thirdPartyUid = null;
		thirdPartyExpire = null;
		thirdPartyExtra = null;
		thirdPartyType = -1;
		finishedRoleSelect = false;
		wemedia = false;
		save();
	}
	
	/**
	 * The tokens list is new but holds the same ThirdPartyToken objects, so editing a token
	 * through either account shows in both. version, loginType, oldUser and passportLogin keep
	 * their defaults.
	 */
	public Account copy() {
		Account account = new Account();
		account.userId = userId;
		account.username = username;
		account.password = password;
		account.nickname = nickname;
		account.credits = credits;
		account.thirdPartyExpire = thirdPartyExpire;
		account.token = token;
		account.thirdPartyUid = thirdPartyUid;
		account.tokens.addAll(tokens);
		account.fontSize = fontSize;
		account.accountType = accountType;
		account.profileUrl = profileUrl;
		account.thirdPartyType = thirdPartyType;
		account.thirdPartyExtra = thirdPartyExtra;
		account.finishedRoleSelect = finishedRoleSelect;
		account.wemedia = wemedia;
		
		return account;
	}
	
	/**
	 * If building the JSON throws, null is stored under "account", which load treats as no record
	 * and answers with a blank Account. "tokens" is left out when the list is empty.
	 */
	public void save() {
		SharedPreferences settings = HipuApplication.getInstance().getApplicationContext()
				.getSharedPreferences("hipu_account", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		JSONObject json = new JSONObject();
		try {
			json.put("version", version);
			json.put("userid", userId);
			json.put("username", username);
			json.put("password", password);
			json.put("nickname", nickname);
			json.put("credits", credits);
			json.put("fontSize", fontSize);
			json.put("finishSelectedRole", finishedRoleSelect);
			json.put("profile_url", profileUrl);
			json.put("token", token);
			json.put("3rdUid", thirdPartyUid);
			json.put("accountType", accountType);
			json.put("wemedia", wemedia);
			json.put("3rdExpire", thirdPartyExpire);
			json.put("3rdPartyType", thirdPartyType);
			json.put("3rdPartyExtra", thirdPartyExtra);

			if (tokens.size() > 0) {
				JSONArray tokenArray = new JSONArray();
				Iterator<ThirdPartyToken> iter = tokens.iterator();
				while (iter.hasNext()) {
					ThirdPartyToken t = iter.next();
					JSONObject obj = new JSONObject();
					obj.put("sid", t.sid);
					obj.put("access_token", t.accessToken);
					obj.put("expires_in", t.expiresIn);
					obj.put("token_from", t.tokenFrom);
					obj.put("username", t.username);
					tokenArray.put(obj);
				}
				json.put("tokens", tokenArray);
			}
		} catch (Exception e) {
			json = null;
			Logger2.error(TAG, "generate account json object failed.");
		}
		
		String jsonString = null;
		if (json != null) {
			jsonString = json.toString();
			Logger2.debug(TAG, "account json generated");
		}
		editor.putString("account", jsonString);
		editor.commit();
	}
	
	/**
	 * Example: accountType 1 with the user name "hg_42" still counts as a guest, because of the
	 * prefix check.
	 */
	public boolean isGuest() {
		if (accountType == 0 || TextUtils.isEmpty(username) || 
				username.startsWith("HG_") || username.startsWith("hg_")) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns the live list, so changes made by callers affect what save writes.
	 */
	public List<ThirdPartyToken> getTokens() {
		return tokens;
	}
	
	public boolean isWemedia() {
		return wemedia;
	}
	
	@Override
	public String toString() {
		String s = "version=" + version;
		s += "\nuserid=" + userId;
		s += "\n username=" + username;
		s += "\n nickname=" + nickname;
		s += "\n credits=" + credits;
		s += "\n fontsize=" + fontSize;
		s += "\n prifleImage=" + profileUrl;
		s += "\n accountType=" + accountType;
		s += "\n 3rdUid=" + thirdPartyUid;
		s += "\n 3rdToken=" + token;
		s += "\n 3rdExpire=" + thirdPartyExpire;
		s += "\n 3rdPartType=" + thirdPartyType;
		s += "\n 3rdExtraInfo=" + thirdPartyExtra;
		s += "\n finishedRoleSelect=" + finishedRoleSelect;
		s += "\n wemediaAccount=" + wemedia;
		return s;
	}
	

}
