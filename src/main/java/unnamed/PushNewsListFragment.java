package unnamed;

/**
 * The list of pushed news (source type 13). Showing it counts the pushes as read: the server's
 * and the local unread count are reset and the host is told (event 0).
 */
public class PushNewsListFragment extends NewsListFragment {

    @Override
    public void onResume() {
        super.onResume();
        AccountManager accountManager = AccountManager.getInstance();
        // Only with unread pushes, so reopening the list sends no further clear request.
        if (accountManager.pushNewCount > 0) {
            accountManager.pushNewCount = 0;
            Settings2.putInt("push_new_count", 0);
            new ClearUnreadRequest(null).execute();
            notifyListEvent(0, Boolean.TRUE);
        }
    }
}
