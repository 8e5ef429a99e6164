package unnamed;

import com.wellatro.lrst.ui.search.CategoryChannelListActivity;

/**
 * Hands CategoryChannelListActivity's finished requests back to it: the categories with their
 * channels, and a subscribe (channel/create) or unsubscribe (channel/delete), after which the
 * channel list shows the new button states.
 */
public class CategoryResponseCallback implements TaskListener {

    final CategoryChannelListActivity activity;

    public CategoryResponseCallback(CategoryChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onFinish(Task task) {
        // Results that arrive after the activity began finishing are dropped.
        if (activity.isFinishing()) {
            return;
        }
        // Any other task type is ignored.
        if (task instanceof ChannelCategoriesRequest) {
            CategoryChannelListActivity.handleCategoriesResult(activity, (ChannelCategoriesRequest) task);
        } else if (task instanceof CreateChannelRequest) {
            CategoryChannelListActivity.handleCreateChannelResult(activity, (CreateChannelRequest) task);
            // Redrawn after the handler so each button shows the new subscription state.
            activity.channelAdapter.notifyDataSetChanged();
        } else if (task instanceof DeleteChannelRequest) {
            CategoryChannelListActivity.handleDeleteChannelResult(activity, (DeleteChannelRequest) task);
            activity.channelAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCancel() {
    }
}
