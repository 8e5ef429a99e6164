package unnamed;

import com.wellatro.lrst.R;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellatro.lrst.HipuApplication;

/**
 * The "messages" tab of the message center (the RefreshHost of RefreshCompleteListener): the
 * comments and replies kept in NewsStore's table, shown by MessageCursorAdapter, refreshed from
 * the server on pull or on a first empty load. A tap hands the message to the host's
 * MessageCallbacks. The twin of MessageFragment, which shows the notices.
 */
public class MessageListFragment extends BaseFragment {

    PullToRefreshListView refreshView = null;
    View emptyView = null;
    View loadingView = null;
    MessageCursorAdapter adapter = null;
    Cursor cursor = null;
    MessageCallbacks callbacks = null;
    /**
     * One listener serves every request this fragment starts, both from pulls and from the first
     * empty load.
     */
    TaskListener refreshListener = new RefreshCompleteListener(this);

    public MessageListFragment() {
        pageName = MessageListFragment.class.getSimpleName();
    }

    /**
     * The loading view is visible only while the list has no rows.
     */
    private void updateEmptyState(int count) {
        if (count > 0) {
            loadingView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void setupList() {
        // Header text follows night mode: light grey rgb(172, 172, 172) on dark, darker grey
        // rgb(119, 119, 119) on light.
        if (HipuApplication.getInstance().nightMode) {
            refreshView.getLoadingLayoutProxy().setHeaderTextColor(Color.rgb(172, 172, 172));
        } else {
            refreshView.getLoadingLayoutProxy().setHeaderTextColor(Color.rgb(119, 119, 119));
        }
        refreshView.setOnRefreshListener(new MessageListRefreshListener(this));
        refreshView.getRefreshableView().setOnItemClickListener(new MessageListItemClickListener(this));

        // Shown first; hidden again below unless an empty list starts a network load.
        emptyView.setVisibility(View.VISIBLE);
        cursor = NewsStore.getCursor();
        // No cursor means reading the store failed: the loading view stays with the failure text,
        // and no adapter is set.
        if (cursor == null) {
            emptyView.setVisibility(View.GONE);
            ((TextView) loadingView.findViewById(R.id.loading_text)).setText(
                    R.string.feedback_read_message_failure);
        } else {
            adapter = new MessageCursorAdapter(HipuApplication.getInstance(), cursor, true);
            refreshView.setAdapter(adapter);
            // Like the notice list: an empty list loads from the network until a load succeeded.
            if (cursor.getCount() <= 0 && !HipuApplication.getInstance().debugOverlay) {
                requestRefresh();
            } else {
                // Rows present, or debugOverlay set: no automatic load, and the loading view shows
                // only for an empty list.
                emptyView.setVisibility(View.GONE);
                updateEmptyState(cursor.getCount());
            }
        }
    }

    /**
     * The request reports back to refreshListener, which ends the pull indicator.
     */
    final void requestRefresh() {
        // Called both on pull, when the indicator already shows, and for the first empty load,
        // where this makes the header appear.
        refreshView.setRefreshing();
        new MessageListRequest(refreshListener).execute();
    }

    /**
     * Requeries the stored messages. Skipped while detached, when the views may be gone.
     */
    public void reloadData() {
        if (callbacks == null || refreshView == null) {
            return;
        }
        // The old cursor is closed before being replaced; the new adapter no longer refers to it,
        // so it would otherwise stay open.
        if (cursor != null) {
            cursor.close();
        }
        cursor = NewsStore.getCursor();
        // A new adapter is built even for a null cursor, and the count then reads as zero.
        adapter = new MessageCursorAdapter(HipuApplication.getInstance(), cursor, true);
        refreshView.setAdapter(adapter);
        updateEmptyState(cursor == null ? 0 : cursor.getCount());
    }

    /**
     * Called once the stored messages were deleted; the list follows.
     */
    public void clearAll() {
        reloadData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement MessageCallbacks; any other activity fails here at attach rather
        // than on the first tap.
        if (activity instanceof MessageCallbacks) {
            callbacks = (MessageCallbacks) activity;
        } else {
            throw new ClassCastException("Activity must implement fragment's callbacks.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_list, container, false);
        refreshView = (PullToRefreshListView) view.findViewById(R.id.message_list_view);
        emptyView = view.findViewById(R.id.message_empty_view);
        loadingView = view.findViewById(R.id.loading_messages);
        // setupList reads all three views found above, so it must run after them.
        setupList();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that taps and reloads after detaching are ignored; reloadData checks it.
        callbacks = null;
    }
}
