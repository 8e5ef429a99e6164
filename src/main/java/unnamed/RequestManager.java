/*
 * Coordinates channel-related network requests and the listeners that want to know when the cached
 * channel list changes. refreshIfNeeded starts a UserInfoRequest. Its RefreshResponseListener
 * restores the retry budget on success or calls refreshIfNeeded again on failure, and the
 * requesting flag blocks overlapping fetches. subscribeChannels, createGroup and updateGroup build
 * requests from Channel lists, each with its own listener wrapping the caller's callback.
 * Registered CacheUpdateListeners stay queued and are all called by dispatchListeners.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class RequestManager {

    private static final String TAG = RequestManager.class.getSimpleName();
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile RequestManager instance;
    int retryCount = 4;
    boolean requesting = false;
    TaskListener defaultListener = new RefreshResponseListener(this);
    /**
     * A thread-safe queue whose weakly consistent iterator lets listeners be added or removed
     * during dispatchListeners without an exception.
     */
    private LinkedBlockingQueue<CacheUpdateListener> pendingListeners =
            new LinkedBlockingQueue<CacheUpdateListener>();

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }

        return instance;
    }

    final void dispatchListeners() {
        // Listeners are not removed once called; they stay registered until removeListener.
        for (CacheUpdateListener listener : pendingListeners) {
            listener.onCacheUpdated();
        }
    }

    private TaskListener createChannelListener(ChannelSubscribeCallback callback) {
        return new SubmitResultListener(this, callback);
    }

    private TaskListener createGroupListener(GroupCallback callback) {
        return new GroupCreateListener(this, callback);
    }

    private TaskListener createGroupUpdateListener(GroupCallback callback) {
        return new GroupUpdateListener(this, callback);
    }

    public void addListener(CacheUpdateListener listener) {
        // A listener equal to one already queued is ignored, so it is called once per dispatch.
        if (pendingListeners.contains(listener)) {
            return;
        }

        pendingListeners.add(listener);
    }

    public void subscribeChannels(String requestId, ChannelSubscribeCallback callback, Channel... channels) {
        if (channels == null || channels.length == 0) {
            return;
        }

        // Creates empty user data keyed by the account's user id when none exists yet. Without an
        // account with a positive userId, nothing is sent.
        if (AccountManager.getInstance().currentUserData() == null) {
            Account account = AccountManager.getInstance().getAccount();

            if (account == null || account.userId <= 0) {
                return;
            }

            NewsCacheStore cacheStore = new NewsCacheStore();
            cacheStore.channelId = account.userId;
            AccountManager.getInstance().putUserData(cacheStore);
        }

        Channel channel = channels[0];

        // The first channel picks the mode. If it has an id, all non-empty ids are sent together,
        // e.g. ids "a", "", "b" send ["a", "b"]. Otherwise only its word is sent, and the later
        // channels are ignored.
        if (!TextUtils.isEmpty(channel.id)) {
            List<String> ids = new ArrayList<String>();

            for (Channel channel1 : channels) {
                if (TextUtils.isEmpty(channel1.id)) {
                    continue;
                }
                ids.add(channel1.id);
            }

            CreateChannelRequest request = new CreateChannelRequest(createChannelListener(callback));
            String[] idArray = new String[ids.size()];
            ids.toArray(idArray);
            request.setChannelIds(idArray, requestId);
            request.execute();
        } else if (!TextUtils.isEmpty(channel.word)) {
            CreateChannelRequest request = new CreateChannelRequest(
                    createChannelListener(callback));
            request.setWordChannel(channel.word, "", requestId);
            request.execute();
        }
    }

    public void createGroup(String groupName, String docId, List<Channel> originChannels,
            GroupCallback callback) {
        if (TextUtils.isEmpty(groupName)) {
            return;
        }

        if (originChannels == null || originChannels.isEmpty()) {
            return;
        }

        GroupCreateRequest request = new GroupCreateRequest(createGroupListener(callback));
        // Both arrays are sized to the whole list and filled from the front, so unused slots stay
        // null. For example, two ids and one word give channels [a, b, null] and words [w, null,
        // null].
        String[] channels = new String[originChannels.size()];
        String[] words = new String[originChannels.size()];
        int i = 0;
        int j = 0;

        for (Channel iter : originChannels) {
            if (TextUtils.isEmpty(iter.id)) {
                words[j] = iter.word;
                j++;
            } else {
                channels[i] = iter.id;
                i++;
            }
        }

        request.createGroup(groupName, docId, channels, words);
        request.execute();
    }

    public void updateGroup(String groupId, List<Channel> originChannels, String groupName,
            GroupCallback callback) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(groupName)) {
            return;
        }

        // Unlike createGroup, an empty list is accepted here and sent as two empty arrays.
        if (originChannels == null) {
            return;
        }

        GroupUpdateRequest request = new GroupUpdateRequest(createGroupUpdateListener(callback));
        String[] channels = new String[originChannels.size()];
        String[] words = new String[originChannels.size()];
        int i = 0;
        int j = 0;

        for (Channel iter : originChannels) {
            if (TextUtils.isEmpty(iter.id)) {
                words[j] = iter.word;
                j++;
            } else {
                channels[i] = iter.id;
                i++;
            }
        }

        request.updateGroup(groupId, groupName, channels, words);
        request.execute();
    }

    /**
     * Requires current user data to exist; subscribeChannels creates it when missing, but this
     * method does not.
     */
    public List<Channel> getCachedList() {
        return AccountManager.getInstance().currentUserData().getChannels();
    }

    public void removeListener(CacheUpdateListener listener) {
        pendingListeners.remove(listener);
    }

    public void refreshIfNeeded() {
        // Starting from 4, requests go out at 4, 3, 2, 1 and 0, leaving -1, so five attempts run
        // before it stops; a success resets the count to 4. A call made while a request is in
        // flight is dropped.
        if (retryCount < 0 || requesting) {
            return;
        }

        retryCount--;
        new UserInfoRequest(defaultListener).execute();
        requesting = true;
    }

    public void notifyListeners() {
        dispatchListeners();
    }
}
