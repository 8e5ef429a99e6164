/*
 * Reuses LoginTask's credential setters and reply parsing on user/update-info, and adds the
 * channel name as distribution.
 */
package unnamed;

public class UpdateInfoTask extends LoginTask {
    private static final String TAG = UpdateInfoTask.class.getSimpleName();
    
    public UpdateInfoTask(TaskListener listener) {
		this(listener, null);
	}

	public UpdateInfoTask(TaskListener taskListener, CompositeTask compositeTask){
		super(taskListener, compositeTask);
		request.setPath("user/update-info");
		apiName = "update-info";
		request.addParam("distribution", EventLog.getChannelName());
	}
	
	
}
