/*
 * Logs in through an external account token. setAccountParams loads the token, its source and
 * expiry, distribution, app id and device id into the request. parseResponse builds the Account,
 * stores the cookie and raises offline syncing when the user differs from the stored one, then
 * gathers the user's channels. After completion, callers read getUser, isFreshUser and the
 * package-visible channels list.
 */
package unnamed;

import android.text.TextUtils;

import com.wellatro.lrst.HipuApplication;

import java.net.URLEncoder;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginOtherAccountTask extends ApiRequest2 {
    LinkedList<Channel> channels = null;
    private Account user = null;
    private boolean freshUser = false;
    
    public LoginOtherAccountTask(TaskListener listener) {
        this(listener, null);
    }

    public LoginOtherAccountTask(TaskListener taskListener, CompositeTask compositeTask){
        super(taskListener,compositeTask);
        request = new ApiRequest("user/login-other-account");
        apiName = "login-other-account";
    }

    /**
     * sync adds sync=1 only when true and is otherwise omitted. extraInfo is URL-encoded with the
     * platform default charset; if encoding throws, addParam is called with null for extra_info.
     */
    public void setAccountParams(String sid, String token, long expires, int tokenFron, boolean sync, String extraInfo) {

        request.addParam("access_token", token);
        request.addParam("sid", sid);
        request.addParam("expires_in", expires);
        request.addParam("token_from", tokenFron);
        if(sync){
            request.addParam("sync", 1);
        }
        String distribution = EventLog.getChannelName();
        // Substitutes a fixed distribution name when the channel name is null or empty.
        if (TextUtils.isEmpty(distribution)) {
            distribution = "com.hipu.internal";
        }
        if (!TextUtils.isEmpty(extraInfo)) {
            String param = null;
            try {
                param = URLEncoder.encode(extraInfo);
            } catch (Exception e) {

            }
            request.addParam("extra_info", param);
        }
        request.addParam("distribution", distribution);
        request.addParam("appid", "lrst");
        request.addParam("deviceId", HipuApplication.getInstance().getEncryptedUuid());
    }

    @Override
    protected void parseResponse(JSONObject json) {
        Account currentAccount = null;
        if (json == null) {
            user = null;
        }
        else {// succeed
            user = Account.parse(json);
            String cookie = JsonUtil.getString(json, "cookie");
            // offlineSyncing is raised when no account is stored yet, or when the parsed user's id
            // differs from the stored one. If Account.parse returns null while an account is
            // stored, the flag is left unchanged.
            currentAccount = AccountManager.getInstance().getAccount();
            if(currentAccount == null){
                HipuApplication.getInstance().offlineSyncing = true;
            }else if (user != null && currentAccount.userId != user.userId) {
                HipuApplication.getInstance().offlineSyncing = true;
            }
            // The cookie is set even when null or empty, unlike the push binding below, which
            // needs a non-empty cookie.
            AccountManager.getInstance().setCookie(cookie);
            if(!TextUtils.isEmpty(cookie)){
                HipuApplication.getInstance().bindXiaomiPushToken();
            }
            // A missing freshuser flag reads as false here.
            freshUser = JsonUtil.getBoolean(json, "freshuser", false);
            // Only JSONException is caught, so a missing user_channels leaves channels null after
            // user and the cookie are already set. Null entries from Channel.fromJson are skipped.
            try {
                JSONArray jChannels = json.getJSONArray("user_channels");
                
                if ((jChannels != null) && jChannels.length() > 0) {
                    channels = new LinkedList<Channel>();
                    for (int i = 0; i < jChannels.length(); i++) {
                        JSONObject o = jChannels.getJSONObject(i);
                        Channel mChannel = Channel.fromJson(o);
                        if (mChannel != null) {
                            channels.add(mChannel);
                        }
                    }
                }

            } catch (JSONException e) {
            }
        }

    }
    public Account getUser(){
        return user;
    }

    public boolean isFreshUser() {
        return freshUser;
    }
}
