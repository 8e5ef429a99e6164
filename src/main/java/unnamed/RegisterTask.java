/*
 * Registers a new user by reusing LoginTask's credential setters and reply parsing on
 * user/register, and adds the channel name as distribution at construction.
 */
package unnamed;

public class RegisterTask extends LoginTask{
    private static final String TAG = RegisterTask.class.getSimpleName();
    
    public RegisterTask(TaskListener listener) {
        this(listener, null);
    }

    public RegisterTask(TaskListener taskListener, CompositeTask compositeTask){
        super(taskListener, compositeTask);
        request.setPath("user/register");
        request.addParam("distribution", EventLog.getChannelName());
        apiName = "register";
    }
}
