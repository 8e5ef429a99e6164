package unnamed;

/**
 * Whether debug reporting is on for this run; the launch screen turns it on.
 */
public class DebugConfig {
    /**
     * Not stored, so every process starts with debug reporting off.
     */
    private static boolean enabled = false;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
