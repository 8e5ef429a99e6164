/*
 * Contract for a host told about a chosen message and about a completed message refresh.
 */
package unnamed;

public interface MessageCallbacks {

    void onItemSelected(Message item);

    void onMessagesRefreshed();
}
