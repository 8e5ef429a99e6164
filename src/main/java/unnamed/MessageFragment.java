/*
 * Shows a pull-to-refresh list of stored notices from a cursor supplied by ImageCache and reloads
 * it after network refreshes. onAttach requires the host activity to implement
 * MessageFragmentCallbacks. onCreateView then builds the list through setupList. Pull gestures and
 * an empty first load both go through requestRefresh. Its FragmentRefreshListener calls
 * reloadCursor on success, which swaps in a fresh cursor and adapter. onDetach restores the no-op
 * callbacks and zeroes the message badge count.
 */
package unnamed;

import com.wellatro.lrst.R;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellatro.lrst.HipuApplication;

/**
 * This fragment will create initial list and handle events in the list.
 */
public class MessageFragment extends BaseFragment {

    private static final String TAG = MessageFragment.class.getSimpleName();
    /**
     * Shared no-op callbacks. reloadCursor compares against this instance by identity to tell that
     * the fragment is detached.
     */
    private static MessageFragmentCallbacks EMPTY_CALLBACKS = new EmptyMessageCallbacks();

    PullToRefreshListView listView = null;
    View emptyView = null;
    View loadingView = null;
    NoticeCursorAdapter adapter = null;
    Cursor cursor = null;
    boolean refreshing = false;
    MessageFragmentCallbacks callbacks = EMPTY_CALLBACKS;
    AdapterView.OnItemClickListener itemClickListener = new MessageItemClickListener(this);
    TaskListener refreshListener = new FragmentRefreshListener(this);

    public MessageFragment() {
        pageName = TAG;
    }

    /**
     * The loading view also serves as the empty state: it is visible when the cursor has no rows
     * and hidden otherwise.
     */
    private void updateEmptyState(int count) {
        if (count > 0) {
            loadingView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void setupList() {
        if (refreshing) {
            listView.getLoadingLayoutProxy().setHeaderTextColor(
                    Color.rgb(172, 172, 172));
        } else {
            listView.getLoadingLayoutProxy().setHeaderTextColor(
                    Color.rgb(119, 119, 119));
        }

        listView.setOnRefreshListener(new PullRefreshListener(this));

        listView.getRefreshableView().setOnItemClickListener(itemClickListener);

        // Visible while setupList decides what to show. Every branch except the automatic refresh
        // hides it again, and FragmentRefreshListener hides it when that refresh ends.
        emptyView.setVisibility(View.VISIBLE);

        cursor = ImageCache.getCursor();

        if (cursor == null) {
            emptyView.setVisibility(View.GONE);
            ((TextView) loadingView.findViewById(R.id.loading_text)).setText(
                    R.string.feedback_read_message_failure);
        } else {

            adapter = new NoticeCursorAdapter(HipuApplication.getInstance(), cursor, true);

            listView.setAdapter(adapter);

            // The application flag stops an empty list from fetching again by itself once an
            // earlier load succeeded or found rows.
            if (cursor.getCount() <= 0 && !HipuApplication.getInstance().analyticsEnabled) {
                requestRefresh();
            } else {
                emptyView.setVisibility(View.GONE);
                HipuApplication.getInstance().analyticsEnabled = true;
                updateEmptyState(cursor.getCount());
            }
        }
    }

    final void requestRefresh() {
        listView.setRefreshing();
        final MessageListRequest request = new MessageListRequest(refreshListener);
        request.execute();
    }

    public void reloadCursor() {
        if (EMPTY_CALLBACKS == callbacks) {
            return;
        }

        // The previous cursor is closed before it is replaced, and a new adapter is built on the
        // new cursor.
        if (cursor != null) {
            cursor.close();
        }

        cursor = ImageCache.getCursor();

        // A null cursor shows the read-failure text and forces the loading view visible.
        if (cursor == null) {
            ((TextView) loadingView.findViewById(R.id.loading_text)).setText(
                    R.string.feedback_read_message_failure);
            updateEmptyState(0);
            return;
        }

        adapter = new NoticeCursorAdapter(HipuApplication.getInstance(), cursor, true);
        listView.setAdapter(adapter);
        updateEmptyState(cursor.getCount());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MessageFragmentCallbacks) {
            callbacks = (MessageFragmentCallbacks) activity;
        } else {
            // Fails at attach time instead of at the first callback.
            throw new ClassCastException("Activity must implement fragment's callbacks.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notice_list, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.notice_list_view);
        emptyView = view.findViewById(R.id.notice_empty_view);
        loadingView = view.findViewById(R.id.loading_notices);
        setupList();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this reset, a refresh that finishes later makes reloadCursor return early and
        // reaches only the no-op callbacks.
        callbacks = EMPTY_CALLBACKS;
        HipuApplication.getInstance().firstLaunch = false;
        BadgeCounts.getInstance().setNewMessageCount(0);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
