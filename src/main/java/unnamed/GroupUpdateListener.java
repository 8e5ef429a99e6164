package unnamed;

/**
 * Reports a GroupUpdateRequest to the callback, as GroupCreateListener does.
 */
class GroupUpdateListener extends GroupCreateListener {

    /**
     * Adds nothing: GroupCreateListener already handles GroupUpdateRequest tasks.
     */
    GroupUpdateListener(RequestManager manager, GroupCallback callback) {
        super(manager, callback);
    }
}
