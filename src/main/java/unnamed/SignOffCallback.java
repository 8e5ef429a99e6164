package unnamed;

/**
 * The login callback of the screens that start a login themselves (the guide, the login
 * choosers, the profile page). It is handed to LoginManagerBase.setListener like any
 * LoginCallback.
 */
public interface SignOffCallback extends LoginCallback {
}
