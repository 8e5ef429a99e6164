package unnamed;

import android.text.TextUtils;

import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.navibar.ChannelListActivity;
import com.wellatro.lrst.ui.navibar.NavibarHomeActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Leaves the channel edit screen for a channel. The grid's channels (the fixed first page left
 * out) are compared with the account's list: channels added are created on the server
 * (channel/create), channels taken out deleted (channel/delete), and a new order sent
 * (channel/set-order), one request after the other. Once all went through, the account's list
 * becomes the grid's, and home is opened on the channel with the list marked changed. If one
 * fails, the account keeps its list, the user is told, and home opens with the list fetched
 * again from the server. A null channel id opens home on its first page.
 */
public class ChannelSelectTask implements TaskListener {

    private final ChannelListActivity activity;
    private final List<Channel> cachedList;
    /**
     * The grid's channels without the fixed ones; this becomes the account's list on success.
     */
    private final ArrayList<Channel> newList = new ArrayList<Channel>();
    private boolean animated = true;
    private ChannelOpenListener listener;
    private String channelId;
    /**
     * Requests still to run; the head is the one running or the next to start.
     */
    private final LinkedList<ApiRequest2> steps = new LinkedList<ApiRequest2>();

    public ChannelSelectTask(ChannelListActivity activity, List<Channel> cachedList, List<Channel> gridList,
            List<Channel> candidates) {
        this.activity = activity;
        // Copied so later changes to the caller's list cannot alter the diff.
        this.cachedList = new ArrayList<Channel>(cachedList);
        for (Channel channel : gridList) {
            // Fixed channels are never sent to the server, so they stay out of every diff and of
            // the new order.
            if (!(channel instanceof FixedChannel)) {
                newList.add(channel);
            }
        }
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setListener(ChannelOpenListener listener) {
        this.listener = listener;
    }

    private static boolean has(List<Channel> list, String id) {
        for (Channel channel : list) {
            // A null id never matches.
            if (channel.id != null && channel.id.equals(id)) {
                return true;
            }
        }
        return false;
    }

    public void execute(String channelId) {
        this.channelId = channelId;
        List<String> added = new ArrayList<String>();
        List<String> removed = new ArrayList<String>();
        // The order the server will have after the creates and deletes: kept channels, then the
        // created ones at the end.
        List<String> expected = new ArrayList<String>();
        for (Channel channel : cachedList) {
            if (has(newList, channel.id)) {
                expected.add(channel.id);
            } else if (!TextUtils.isEmpty(channel.id)) {
                removed.add(channel.id);
            }
        }
        for (Channel channel : newList) {
            if (!has(cachedList, channel.id)) {
                added.add(channel.id);
                expected.add(channel.id);
            }
        }
        List<String> order = new ArrayList<String>();
        for (Channel channel : newList) {
            order.add(channel.id);
        }

        // Steps run create, delete, set-order in this order; onFinish starts each one only after
        // the previous one succeeded.
        if (!added.isEmpty()) {
            CreateChannelRequest create = new CreateChannelRequest(this);
            create.setChannelIds(added.toArray(new String[added.size()]), "navigator");
            steps.add(create);
        }
        if (!removed.isEmpty()) {
            DeleteChannelRequest delete = new DeleteChannelRequest(this);
            delete.addChannelIds(removed.toArray(new String[removed.size()]));
            steps.add(delete);
        }
        // Example: cached [a, b, c], grid [c, a, d] gives removed [b], added [d], expected [a, c,
        // d] and order [c, a, d], so set-order is sent; grid [a, c, d] would skip it.
        if (!order.equals(expected)) {
            SetOrderRequest setOrder = new SetOrderRequest(this);
            setOrder.setOrder(newList);
            steps.add(setOrder);
        }
        if (steps.isEmpty()) {
            // Nothing changed: home opens at once with the list marked unchanged.
            open(false);
        } else {
            steps.getFirst().execute();
        }
    }

    private void open(boolean changed) {
        // changed tells home whether its channel list differs from what it showed.
        NavibarHomeActivity.launchWithChannel(activity, channelId, changed);
        activity.finish();
        if (animated) {
            // No enter animation; this screen slides out downward.
            activity.overridePendingTransition(0, R.anim.slide_out_down);
        }
        if (listener != null) {
            listener.onChannelOpened(channelId);
        }
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onFinish(Task task) {
        ApiRequest2 request = (ApiRequest2) task;
        // Taken off the queue so getFirst is the next step.
        steps.remove(request);
        if (!request.getResult().isSuccess() || !request.getApiResult().isSuccess()) {
            // The remaining steps are dropped and never run.
            steps.clear();
            ToastUtils.showErrorToast(request.getResult().isSuccess() ? request.getApiResult().getCode() : -1);
            // The server may hold part of the edits; the list is fetched from it again.
            RequestManager.getInstance().refreshIfNeeded();
            open(true);
            return;
        }
        if (!steps.isEmpty()) {
            steps.getFirst().execute();
            return;
        }
        // The account gets its own copy of the grid's list.
        LinkedList<Channel> channels = new LinkedList<Channel>(newList);
        AccountManager.getInstance().currentUserData().setChannels(channels);
        AccountManager.getInstance().saveUserData();
        open(true);
    }

    @Override
    public void onCancel() {
    }
}
