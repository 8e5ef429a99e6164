package unnamed;

import java.util.LinkedList;

/**
 * Reports a GroupCreateRequest or GroupUpdateRequest to the callback. On success the channel list
 * is fetched again, so the new or changed group reaches the cache and the cache listeners.
 */
class GroupCreateListener implements TaskListener {

    final RequestManager manager;
    final GroupCallback callback;

    GroupCreateListener(RequestManager manager, GroupCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onFinish(Task task) {
        LinkedList<Group> groups;
        // GroupUpdateListener extends this class, so both request types arrive here. For any other
        // task the callback is never called.
        if (task instanceof GroupCreateRequest) {
            groups = ((GroupCreateRequest) task).getGroups();
        } else if (task instanceof GroupUpdateRequest) {
            groups = ((GroupUpdateRequest) task).getUpdatedGroups();
        } else {
            return;
        }
        ApiRequest2 request = (ApiRequest2) task;
        // A transport failure has no API code of its own; it is passed on as -1.
        int code = request.getResult().isSuccess() ? request.getApiResult().getCode() : -1;
        // Stays null on failure, and on success when the answer carries no group.
        Group group = null;
        if (code == 0) {
            if (groups != null && !groups.isEmpty()) {
                group = groups.getFirst();
            }
            // Only on success, and always before the callback runs.
            manager.refreshIfNeeded();
        }
        if (callback != null) {
            callback.onResult(code, group);
        }
    }

    @Override
    public void onCancel() {
    }
}
