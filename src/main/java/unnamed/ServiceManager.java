package unnamed;

/**
 * Process-wide launch state: whether this start of the app is a first launch (no account yet,
 * so a guest login is made).
 */
public class ServiceManager {
    /**
     * Created eagerly, so every caller sees the same instance.
     */
    private static final ServiceManager instance = new ServiceManager();

    /**
     * Stays false until setFirstLaunch is called.
     */
    private boolean firstLaunch = false;

    public static ServiceManager getInstance() {
        return instance;
    }

    public void setFirstLaunch(boolean firstLaunch) {
        this.firstLaunch = firstLaunch;
    }

    public boolean isFirstLaunch() {
        return firstLaunch;
    }
}
