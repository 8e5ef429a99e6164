package unnamed;

public class DefaultLoginTask extends LoginTask{

	/**
	 * 47: The request created by LoginTask is retargeted in place, so credentials set later
	 * through the inherited setters still go on it.
	 */
	private static final String TAG = DefaultLoginTask.class.getSimpleName();
	private String cachedUsername = null;
	private String cachedPassword =null;
	public DefaultLoginTask(TaskListener listener) {
		this(listener, null);
	}

	public DefaultLoginTask(TaskListener listener, CompositeTask task) {
		super(listener, task);
		request.setPath("user/login");
		apiName = "login";
	}
	@Override
	public Account getUser() {
		return user;
	}
}
