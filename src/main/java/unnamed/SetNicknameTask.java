/*
 * Sends a new nickname to user/set-nickname after URL-encoding it, and ignores the reply.
 */
package unnamed;

import java.net.URLEncoder;

import org.json.JSONObject;

public class SetNicknameTask extends ApiRequest2{

    public SetNicknameTask(TaskListener listener) {
        this(listener,null);
    }
    
    public SetNicknameTask(TaskListener taskListener,CompositeTask compositeTask) {
        super(taskListener,compositeTask);
        request = new ApiRequest("user/set-nickname");
        apiName = "set-nickname";
    }

    @Override
    protected void parseResponse(JSONObject json) {
    	
    }
    
    public void setNickname(String nickname){
			// Encodes with the platform default charset, so "a b" becomes "a+b". A null nickname
			// throws.
			String name = URLEncoder.encode(nickname);
			request.addParam("nickname", name);
    }
}
