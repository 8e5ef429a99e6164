package unnamed;

/**
 * Receives the outcome of a login run by a LoginManagerBase: 0 is success, -1 a failure, -2 a
 * login the user cancelled, any other value the server's error code.
 */
public interface LoginCallback {
    /**
     * Only 0 means success; every other value is some kind of failure.
     */
    public void onLoginResult(int code);
}
