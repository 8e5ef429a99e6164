/*
 * Runs the mobile login. Callers add string parameters through addParam, and parseResponse accepts
 * the reply only if it carries a userid other than -1. It then builds the Account, stores the
 * cookie, binds the push token and collects the user's channels. LoginResultCallback reads getUser
 * and getChannels afterwards.
 */
package unnamed;

import android.text.TextUtils;

import com.wellatro.lrst.HipuApplication;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobileLoginTask extends ApiRequest2{
    private static final String TAG = MobileLoginTask.class.getSimpleName();
    Account user = null;
    LinkedList<Channel> channels = null;
    
    public MobileLoginTask(TaskListener listener) {
        this(listener, null);
    }

    public MobileLoginTask(TaskListener taskListener, CompositeTask compositeTask){
        super(taskListener,compositeTask);
        request = new ApiRequest("user/login-mobile");
        apiName = "mobileRegister";
    }

    /**
     * Passes each pair straight through, without filtering null or empty values.
     */
    public void addParam(String key, String value) {
    	request.addParam(key, value);
	}
    
    @Override
    protected void parseResponse(JSONObject json) {
    	if(json != null) {
    		// A missing userid also reads as -1, so it is treated like a failure that leaves user
    		// null and channels untouched.
    		if(-1 == JsonUtil.getInt(json,"userid",-1)) {
    			user = null;
    		}else {// succeed
    			user = Account.parse(json);
    			String cookie = JsonUtil.getString(json, "cookie");
    		    if(!TextUtils.isEmpty(cookie)) {
                    AccountManager.getInstance().setCookie(cookie);
                }
    			
                if(!TextUtils.isEmpty(cookie)){
                    AccountManager.getInstance().setCookie(cookie);
                    HipuApplication.getInstance().bindXiaomiPushToken();
                }
                
                // Any exception, including a missing user_channels key, is swallowed, leaving
                // channels null while user stays set. Null entries from Channel.fromJson are
                // skipped.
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
                } catch (Exception e) {
                }
    		}
    	}

    }

    public Account getUser() {
    	return user;
    }
    
    public LinkedList<Channel> getChannels() {
		return channels;
	}
}
