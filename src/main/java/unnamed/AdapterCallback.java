package unnamed;

/**
 * Told by a CursorListAdapter when the set of rows picked in edit (sync) mode changes.
 */
public interface AdapterCallback {

    /**
     * selectedCount is the number of picked rows; zero when none is picked.
     */
    void onSelectionChanged(int selectedCount);
}
