/*
 * Base login request for user/login. Callers set plain or hashed credentials, and parseResponse
 * builds the Account, copies the sent username and password onto it, derives a nickname and stores
 * the session cookie. The static hashPassword and toHex are also called by other tasks to build
 * salted hashes, and subclasses retarget the path while reusing this parsing.
 */
package unnamed;

import android.text.TextUtils;

import com.wellatro.lrst.HipuApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class LoginTask extends ApiRequest2 {
	private static final String TAG = LoginTask.class.getSimpleName();
	Account user = null;
	private String password = null;
	private String username = null;

	public LoginTask(TaskListener listener, CompositeTask task) {
		super(listener, task);
		request = new ApiRequest("user/login");
		apiName = "login";
	}

	/**
	 * Hashes s with MD5, hex-encodes it and prefixes salt, then applies SHA-1 1000 times, each
	 * round hashing the previous round's lowercase hex. It returns a 40-character hex string, or
	 * null if either digest fails, including when s is null. getBytes uses the platform default
	 * charset.
	 */
	public static String hashPassword(String salt, String s) {
		String rel = null;
		byte[] digest = null;
		String tmp = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			digest = md5.digest(s.getBytes());
		} catch (NoSuchAlgorithmException e) {
			Logger2.error(TAG, "MD5 aglorithm not support");
			return null;
		} catch (Exception e) {
			Logger2.error(TAG, "Generate digest failed.");
			return null;
		}
		tmp = salt + toHex(digest);
		try {
			MessageDigest md5 = MessageDigest.getInstance("sha-1");
			for (int i = 0; i < 1000; i++) {
				digest = md5.digest(tmp.getBytes());
				tmp = toHex(digest);
			}
			rel = toHex(digest);
		} catch (NoSuchAlgorithmException e) {
			Logger2.error(TAG, "MD5 aglorithm not support");
			return null;
		} catch (Exception e) {
			Logger2.error(TAG, "Generate digest failed.");
			return null;
		}

		return rel;
	}

	/**
	 * Two lowercase hex digits per byte, zero-padded. For example, byte 0x0A masks to 10, gives
	 * "a" and is padded to "0a"; byte -1 masks to 255 and gives "ff".
	 */
	public static String toHex(byte[] data) {
		String rel = "";

		for (int i = 0; i < data.length; i++) {
			String tmp = Integer.toHexString(0xFF & data[i]);
			if (tmp.length() == 1)
				tmp = "0" + tmp;
			rel += tmp;
		}
		return rel;
	}

	@Override
	protected void parseResponse(JSONObject json) {
		if (json != null) {
			user = Account.parse(json);
			String cookie = JsonUtil.getString(json, "cookie");
			// The credentials that were sent are copied onto the parsed account.
			if (user != null) {
				user.username = username;
				user.password = password;
				if (!TextUtils.isEmpty(cookie)) {
					AccountManager.getInstance().setCookie(cookie);
				}
			}
			if (user != null && user.nickname == null) {
				// The nickname is the part before '@', so "ann@mail" gives "ann". With no '@', or
				// with '@' as the first character, the whole username is used.
				int pos = username.indexOf("@");
				if (pos > 0) {
					user.nickname = username.substring(0, pos);
				} else {
					user.nickname = username;
				}
			}
			// Whenever the reply has a cookie, it is set again here and the push token is bound,
			// even if no account was parsed.
			if (!TextUtils.isEmpty(cookie)) {
				AccountManager.getInstance().setCookie(cookie);
				HipuApplication.getInstance().bindXiaomiPushToken();
			}
		}
	}

	/**
	 * Does nothing if either argument is null; otherwise the password is sent as given, unhashed.
	 */
	public void setPlainCredentials(String username, String password) {
		if (username != null && password != null) {
			this.username = username;
			request.addParam("username", this.username);
			this.password = password;
			request.addParam("password", this.password);
			request.addParam("appid", "lrst");
			request.addParam("deviceId", HipuApplication.getInstance()
					.getEncryptedUuid());
		}
	}

	public void setHashedCredentials(String username, String password) {
		// Usernames that start with HG_ and contain no '@' keep their case, and all others are
		// lower-cased. The hash salt is always the lower-cased input, so HG_Ab is sent as HG_Ab
		// but salted with hg_ab.
		if (username.startsWith("HG_") && !username.contains("@")) {
			this.username = username;
		} else {
			this.username = username.toLowerCase();
		}
		request.addParam("username", this.username);
		// 加密并添加密码
		this.password = hashPassword(username.toLowerCase(), password);
		request.addParam("password", this.password);
	}

	public Account getUser() {
		return user;

	}

}
