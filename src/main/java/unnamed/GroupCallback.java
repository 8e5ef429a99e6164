package unnamed;

/**
 * Result of RequestManager.createGroup / updateGroup: code 0 with the group the server returned
 * (null if it sent none), else the error code and null.
 */
public interface GroupCallback {

    /**
     * errorCode -1 means the request failed before any API code came back.
     */
    void onResult(int errorCode, Group group);
}
