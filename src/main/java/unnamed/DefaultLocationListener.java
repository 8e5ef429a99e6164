package unnamed;

/**
 * The listener a NewsListView has when no screen asked for location switches: it only logs.
 */
public class DefaultLocationListener implements LocationSwitchListener {

    @Override
    public void onLocationSwitched(String location, String locationId) {
        // The switch is only logged here, and nothing else reacts to it.
        Logger2.debug("NewsListView", "location switched to " + location + " (" + locationId + ")");
    }
}
