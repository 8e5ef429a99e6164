package unnamed;

/**
 * The seven roles of the pick-channels-by-role screen, in page order. key is the role's key in the
 * "channels" object of channel/social-role-channel and the CategoryItem name. The app's own role
 * art and colours are not in this build, so platform resources stand in for them.
 */
public enum RoleTheme {
    /**
     * Constant order is page order, since callers walk values(); reordering the constants reorders
     * the screen.
     */
    STUDENT("student", android.R.color.holo_blue_dark),
    OFFICE_WORKER("office_worker", android.R.color.holo_green_dark),
    ENTREPRENEUR("entrepreneur", android.R.color.holo_orange_dark),
    PARENT("parent", android.R.color.holo_red_dark),
    SPORTS_FAN("sports_fan", android.R.color.holo_purple),
    TECH_FAN("tech_fan", android.R.color.holo_blue_light),
    FASHION_FAN("fashion_fan", android.R.color.holo_red_light);

    /**
     * Must match the server's "channels" keys exactly, because fromName compares with equals and
     * is case-sensitive.
     */
    public final String key;
    public final int colorRes;
    /**
     * Every role gets the same image and background; only colorRes differs between roles.
     */
    public final int roleImageRes = android.R.drawable.sym_def_app_icon;
    public final int backgroundRes = android.R.color.background_light;

    RoleTheme(String key, int colorRes) {
        this.key = key;
        this.colorRes = colorRes;
    }

    /** Null when no theme has this key. */
    public static RoleTheme fromName(String name) {
        for (RoleTheme theme : values()) {
            if (theme.key.equals(name)) {
                return theme;
            }
        }
        return null;
    }
}
