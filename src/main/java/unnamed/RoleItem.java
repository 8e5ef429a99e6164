package unnamed;

/** One social role of the guide's role grid: its icon, name, description and whether it is picked. */
public class RoleItem {
    public int iconRes;
    public String name;
    public String description;
    /**
     * Starts unpicked; the click listener toggles it and updates the activity's count.
     */
    public boolean selected = false;
}
