/*
 * Host contract: receives a tapped notice's action and the end of a notice refresh.
 */
package unnamed;

public interface MessageFragmentCallbacks {

    void onMessageSelected(SelectedMessage message);

    void onNoticesRefreshed();
}
