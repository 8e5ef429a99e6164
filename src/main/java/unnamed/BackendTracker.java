package unnamed;

/**
 * Counts an app open that comes back from the background.
 */
public class BackendTracker {

    /**
     * Only a static method here, so it is never instantiated.
     */
    private BackendTracker() {
    }

    /**
     * Sends the open-app log, whose reply also brings the badge counts up to date.
     */
    public static void trackOpenFromBackend() {
        // Nothing here waits for the reply.
        new OpenAppLogRequest(null).execute();
    }
}
