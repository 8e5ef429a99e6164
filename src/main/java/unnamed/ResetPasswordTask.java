/*
 * Requests a password reset for one username on user/reset-password; the reply body is not parsed.
 */
package unnamed;

import org.json.JSONObject;

public class ResetPasswordTask extends ApiRequest2 {

    public ResetPasswordTask(TaskListener listener) {
        this(listener,null);
    }
    
    public ResetPasswordTask(TaskListener taskListener,CompositeTask compositeTask) {
        super(taskListener,compositeTask);
        request = new ApiRequest("user/reset-password");
        apiName = "reset-password";
    }

    @Override
    protected void parseResponse(JSONObject json) {
    }

	/**
	 * Call this before sending. The value is added unchecked, so null or empty reaches addParam as
	 * is.
	 */
	public void setUsername(String username) {
		request.addParam("username", username);
	}
}
