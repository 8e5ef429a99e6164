/*
 * Sends a user/reset-password request built from caller-supplied parameters and ignores the reply
 * body.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

public class ResetPasswordParamTask extends ApiRequest2 {

    public ResetPasswordParamTask(TaskListener listener) {
        this(listener,null);
    }
    
    public ResetPasswordParamTask(TaskListener taskListener,CompositeTask compositeTask) {
        super(taskListener,compositeTask);
        request = new ApiRequest("user/reset-password");
        apiName = "reset-password";
    }

    public void addParam(String key, String value) {
		// Pairs with a null or empty key or value are dropped silently rather than sent, so a
		// required field can go missing without an error.
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			request.addParam(key, value);
		}
	}

    @Override
    protected void parseResponse(JSONObject json) {
    	
    }
}
