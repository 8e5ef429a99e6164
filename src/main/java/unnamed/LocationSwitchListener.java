package unnamed;

/**
 * Told by NewsListView when a channel list reports that the local channel switched to another
 * location (its name and id).
 */
public interface LocationSwitchListener {

    /**
     * location is the new location's display name, locationId its identifier.
     */
    void onLocationSwitched(String location, String locationId);
}
