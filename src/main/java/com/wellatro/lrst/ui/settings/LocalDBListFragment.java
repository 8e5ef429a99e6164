/*
 * Shows a searchable list of rows from DocDatabase in one of two modes (1 or 10), with tabs to
 * switch modes, pull-to-refresh to start a background FavoriteSyncTask, and a selection state in
 * which chosen rows can be deleted. reloadList is the central step: it reads the search text,
 * closes the previous cursor, queries by keyword and mode, builds the adapter for that mode,
 * rewires the list listeners and may start a sync. The listener, callback and dialog classes held
 * in fields act on this fragment through its public static accessors. Between onAttach and
 * onDetach the fragment is registered with EventDispatcher, and ListScrollEvents it receives set a
 * scroll position that the next reload applies.
 */
package com.wellatro.lrst.ui.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.LoadingLayoutProxy;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.widgets.CusEditText;

import java.util.List;

import unnamed.AccountManager;
import unnamed.ClearButtonClickListener;
import unnamed.CursorListAdapter;
import unnamed.DocDatabase;
import unnamed.EventDispatcher;
import unnamed.FavoriteSyncTask;
import unnamed.FilterCallback;
import unnamed.FavoriteItemClickListener;
import unnamed.ListScrollEvent;
import unnamed.ListScrollListener;
import unnamed.ListViewNames;
import unnamed.LoadCallback;
import unnamed.LoadingCancelListener;
import unnamed.LoadingDialog;
import unnamed.ModeNormalClickListener;
import unnamed.ModeTenClickListener;
import unnamed.NewsItem;
import unnamed.NewsLikeRequest;
import unnamed.PagedNewsList;
import unnamed.FavoriteRefreshListener;
import unnamed.SearchClickListener;
import unnamed.FavoriteSearchActionListener;
import unnamed.SearchIconClickListener;
import unnamed.SearchTextWatcher;
import unnamed.SyncBarClickListener;
import unnamed.SyncDialogCallback;
import unnamed.SyncListenerImpl;
import unnamed.SyncStateListener;
import unnamed.AdapterCallback;
import unnamed.AdapterCallbackImpl;
import unnamed.BookmarkCursorAdapter;
import unnamed.ConfirmDialogBuilder;
import unnamed.DataSetObserverImpl;
import unnamed.HistoryCursorAdapter;
import unnamed.StatEvents;
import unnamed.SyncCallback;

public class LocalDBListFragment extends Fragment {
    private Handler handler;
    private LoadingDialog loadingDialog;

	private CursorListAdapter adapter;
	private PullToRefreshListView listView;

	private CusEditText searchEditText;
    private ImageView clearButton;
	private ImageView searchIcon;
	private TextView countText;

	private View syncBar;

	private TextView normalModeText;
	private ImageView normalModeIcon;
	private View normalModeTab;
	private TextView otherModeText;
	private ImageView otherModeIcon;
	private View otherModeTab;

	private View emptyView;
	private View emptyFilterView;

	private String keyword;

	private Dialog syncDialog;
	private TextView syncButtonText;
	private View overlayView;

	/**
	 * Row to scroll to after the next reload; values below 1 mean nothing is pending.
	 * onEventMainThread sets it, and scrollToPendingPosition consumes it and resets it to 0.
	 */
	int pendingScrollPosition = 0;

	/**
	 * Both objects are given this fragment and are built along with it. The watcher is re-added to
	 * the search field on every reload.
	 */
	private Filter.FilterListener filterListener = new FilterCallback(this);
	private SearchTextWatcher searchTextWatcher = new SearchTextWatcher(this);

	private FavoriteSyncTask syncTask;
	private SyncStateListener syncStateListener;

	/**
	 * True from enterSyncMode until exitSyncMode; it is pushed to the adapter and reported by
	 * isSyncing.
	 */
	private boolean syncing;
	/**
	 * Either 1 or 10. It picks the query, the adapter class, the sync task and the scroll-event
	 * type, so it must be set before reloadList runs.
	 */
	private int mode = 1;
	/**
	 * Created once by the first enterSyncMode and reused, so it is added and removed as the same
	 * instance each time.
	 */
	private View footerView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

        // Paired with the unregister in onDetach; while registered, events reach
        // onEventMainThread.
        EventDispatcher.getInstance().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // Made here on the UI thread and handed to every FavoriteSyncTask that startSync creates.
        handler = new Handler();
        View view;

        // Both layouts are searched with the same ids below, so each must define every one of
        // them.
        if (HipuApplication.getInstance().nightMode) {
            view = inflater.inflate(R.layout.bookmark_list_fragment_night, container,
                    false);
        } else {
            view = inflater.inflate(R.layout.bookmark_list_fragment, container,
                    false);
        }

        normalModeTab = view.findViewById(R.id.normal_tab);
        normalModeText = (TextView) view
                .findViewById(R.id.normal_mode_text);
        normalModeIcon = (ImageView) view
                .findViewById(R.id.normal_mode_icon);
        normalModeTab.setOnClickListener(new ModeNormalClickListener(this));

        otherModeTab = view.findViewById(R.id.other_tab);
        otherModeText = (TextView) view.findViewById(R.id.other_mode_text);
        otherModeIcon = (ImageView) view.findViewById(R.id.other_mode_icon);
        otherModeTab.setOnClickListener(new ModeTenClickListener(this));

        listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        emptyView = view.findViewById(R.id.empty_view);
        emptyFilterView = view.findViewById(R.id.empty_filter_view);

        searchEditText = (CusEditText) view
                .findViewById(R.id.search_input);
        searchEditText
                .setOnEditorActionListener(new FavoriteSearchActionListener(
                        this));
        searchEditText.setOnClickListener(new SearchClickListener(this));

		syncButtonText = (TextView) view.findViewById(R.id.sync_text);
		syncButtonText.setOnClickListener(new SearchIconClickListener(this));

        searchIcon = (ImageView) view.findViewById(R.id.search_icon);
        countText = (TextView) view.findViewById(R.id.count_text);

        syncBar = view.findViewById(R.id.sync_bar);
        syncBar.setOnClickListener(new SyncBarClickListener(this));

        clearButton = (ImageView) view.findViewById(R.id.clear_button);
        clearButton.setOnClickListener(new ClearButtonClickListener(this));

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Closing the cursor also unregisters dataSetObserver from the adapter. The dialogs are
		// dismissed so they are not left showing after the views they belong to are gone.
		closeCursor();
		dismissSyncDialog();
		dismissLoadingDialog();
	}

	@Override
	public void onDetach() {
		super.onDetach();

		EventDispatcher.getInstance().unregister(this);
	}

	public void onEventMainThread(ListScrollEvent evt) {
        // The accepted event type depends on the mode. For example, in mode 10 only type 17 is
        // kept, and in mode 1 only type 9; events of any other type are ignored.
        int desiredType = (mode == 10) ? 17
                : 9;

        if (evt.getType() == desiredType) {
			pendingScrollPosition = evt.getPosition();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

        // The list is queried again on every resume, so database changes made while the fragment
        // was hidden appear. Any overlay added by showOverlay is removed.
        reloadList();
        hideOverlay();
	}

	private void closeCursor() {
		// The observer is unregistered before the cursor closes. Afterwards the field still holds
		// the old adapter over a closed cursor, so callers must replace it, as reloadList does.
		if (adapter != null && adapter.getCursor() != null) {
			adapter.unregisterDataSetObserver(dataSetObserver);
			adapter.getCursor().close();
		}
	}

	private void reloadList() {
        // The keyword always comes from the text field here, which overrides any value stored
        // through setKeyword.
        keyword = searchEditText.getText().toString();

        if (hasKeyword()) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }

        closeCursor();

        // Rows are filtered by keyword and limited to the current mode. Mode 10 then gets a
        // BookmarkCursorAdapter, and every other mode a HistoryCursorAdapter.
        Cursor c = DocDatabase.searchDocs(keyword, mode);

        if (mode == 10) {
            adapter = new BookmarkCursorAdapter(
                    getActivity(), c);
        } else {
            adapter = new HistoryCursorAdapter(getActivity(), c);
        }

        // This matches the unregister in closeCursor, so each adapter has the observer exactly
        // while its cursor is open.
        adapter.registerDataSetObserver(dataSetObserver);
        adapter.setKeyword(keyword);
        listView.setAdapter(adapter);
        adapter.setAdapterCallback(adapterCallback);

        updateEmptyView();

        // The same watcher instance is removed before it is added, so repeated reloads never
        // attach it twice.
        searchEditText.removeTextChangedListener(searchTextWatcher);
        searchEditText.addTextChangedListener(searchTextWatcher);

        listView.setOnItemClickListener(new FavoriteItemClickListener(this));
        listView.setOnScrollListener(new ListScrollListener(this));

        // Only the start-side (pull-down) loading layout is styled, with a lighter grey header
        // text in night mode.
        final LoadingLayoutProxy loadingLayoutProxy = (LoadingLayoutProxy) listView
                .getLoadingLayoutProxy(true, false);

        if (HipuApplication.getInstance().nightMode) {
            loadingLayoutProxy.setHeaderTextColor(Color
                    .rgb(172, 172, 172));
        } else {
            loadingLayoutProxy.setHeaderTextColor(Color.rgb(119, 119, 119));
        }

        loadingLayoutProxy.setReleaseLabel("释放后同步您的收藏");
        loadingLayoutProxy.setRefreshingLabel("同步进行中...");
        loadingLayoutProxy.setPullLabel("下拉同步您的收藏");

        listView.setOnRefreshListener(new FavoriteRefreshListener(this));

        // reset the sync time for an empty, unfiltered list
        if (!hasKeyword() && adapter.getCount() <= 0) {
            // For example, opening an empty list in mode 10 with no search text sets mode 10's
            // sync time to 0, so the check below starts a sync if getLastSyncTime reports that 0.
            FavoriteSyncTask.setSyncTime(0, mode);
        }

        // auto sync
        if (FavoriteSyncTask.getLastSyncTime(mode) <= 0) {
            startSync();
        }

		// This runs after the new adapter is set, so the position refers to the freshly queried
		// rows.
		scrollToPendingPosition();
	}

	private void scrollToPendingPosition() {
		// An out-of-range position is clamped: with 5 rows, a pending 8 selects position 5. The
		// reset to 0 makes each event apply only once.
		if (pendingScrollPosition >= 1 && adapter != null) {
			if (pendingScrollPosition < adapter.getCount()) {
				listView.getRefreshableView().setSelection(
						pendingScrollPosition);
			} else {
				listView.getRefreshableView().setSelection(adapter.getCount());
			}

			pendingScrollPosition = 0;
		}
	}

	private boolean hasKeyword() {
		// Null and the empty string both mean no filter.
		return (keyword != null && !keyword.equals(""));
	}

	private void updateEmptyView() {
		// With no rows, the filter-specific empty view shows when a keyword is active and the
		// general one shows otherwise. With rows, both are hidden.
		if (adapter.getCount() == 0) {
			if (hasKeyword()) {
				emptyView.setVisibility(View.GONE);
				emptyFilterView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
				emptyFilterView.setVisibility(View.GONE);
			}
		} else {
			emptyView.setVisibility(View.GONE);
			emptyFilterView.setVisibility(View.GONE);
		}
	}

	private void setNormalMode() {
		// Nothing happens if mode 1 is already active, so no extra reload runs. The two themes
		// differ only in the inactive tab's color and icon, and the mode must change before
		// reloadList reads it.
		if (this.mode != 1) {
			if (HipuApplication.getInstance().nightMode) {
				normalModeText.setTextColor(getResources().getColor(
						R.color.green_d));
				normalModeIcon.setImageResource(R.drawable.bm_history_icon_d);
				otherModeText.setTextColor(getResources().getColor(
						R.color.white_b));
				otherModeIcon.setImageResource(R.drawable.bm_book_icon);
			} else {
				normalModeText.setTextColor(getResources().getColor(
						R.color.green_d));
				normalModeIcon.setImageResource(R.drawable.bm_history_icon_d);
				otherModeText.setTextColor(getResources().getColor(
						R.color.font_h));
				otherModeIcon.setImageResource(R.drawable.bm_book_icon_nomal);
			}

			this.mode = 1;
			reloadList();
		}
	}

	private void setOtherMode() {
		// This mirrors setNormalMode: it highlights the mode-10 tab, and only when the mode
		// actually changes does it switch to mode 10 and reload.
		if (this.mode != 10) {
			if (HipuApplication.getInstance().nightMode) {
				normalModeText.setTextColor(getResources().getColor(
						R.color.white_b));
				normalModeIcon.setImageResource(R.drawable.bm_history_icon);
				otherModeText.setTextColor(getResources().getColor(
						R.color.green_d));
				otherModeIcon.setImageResource(R.drawable.bm_book_icon_d);
			} else {
				normalModeText.setTextColor(getResources().getColor(
						R.color.font_h));
				normalModeIcon.setImageResource(R.drawable.bm_history_icon_nomral);
				otherModeText.setTextColor(getResources().getColor(
						R.color.green_d));
				otherModeIcon.setImageResource(R.drawable.bm_book_icon_d);
			}

			this.mode = 10;
			reloadList();
		}
	}

	private void showLoadingDialog() {
		// The old dialog is dismissed first, so at most one is held. Touches outside it do not
		// cancel it, and a cancel (such as Back) goes to LoadingCancelListener.
		dismissLoadingDialog();

        loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setOnCancelListener(new LoadingCancelListener(this));
		loadingDialog.show();
	}

	private void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	private void hideKeyboard() {
		// The keyboard service comes from the application context. The search field's window token
		// identifies the window whose keyboard is hidden.
		InputMethodManager imm = (InputMethodManager) HipuApplication
				.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
	}

	/**
	 * The third argument is not read. A null item does nothing; otherwise a PagedNewsList for the
	 * current keyword, position and mode is stored on the AccountManager singleton, and its setup
	 * reports to a LoadCallback carrying the item and position.
	 */
	private void loadNewsList(NewsItem item, int position, boolean unused) {
		if (item != null) {
			AccountManager.getInstance().newsListBase = new PagedNewsList(keyword, position, mode);
			AccountManager.getInstance().newsListBase.setupList(new LoadCallback(this, item, position), null);
		}
	}

	private void deleteFavorite(String itemId) {
		NewsLikeRequest request = new NewsLikeRequest(null);
        // The remote request is built and executed and a stat is reported before the row is
        // deleted locally under the current mode.
        request.likeNews(itemId, null, mode, 9,
                false, null, null);

        request.execute();

        StatEvents
                .reportDislike(
						getActivity(),
                        itemId,
						null,
                        ListViewNames
                                .getViewName(9),
						null);

        DocDatabase.deleteDoc(itemId, this.mode);
	}

	private void deleteSelected() {
		// Each selected id is deleted one at a time, the count is reported as a string (for
		// example "3"), and the filter is re-run so the list reflects the deletions.
		List<String> selectedIds = adapter.getSelectedIds();

		if (!selectedIds.isEmpty()) {
			for (String itemId : selectedIds) {
				deleteFavorite(itemId);
			}

			StatEvents.reportKeyValueEvent(HipuApplication.getInstance(),
					"favorite_edit", "bulk_delete_number", ""
							+ selectedIds.size());

			refreshFilter();
		}

		// The selection state is left even when nothing was selected.
		exitSyncMode();
	}

	private void startSync() {
		StatEvents.reportEvent("favorite_sync");

		// Any running task is cancelled first, so only one task is referenced. The new one
		// captures the current mode and runs on a plain new thread.
		cancelSync();

		syncTask = new FavoriteSyncTask(handler, syncListener,
				mode);
        new Thread(syncTask).start();
	}

	private void showSyncDialog() {
		dismissSyncDialog();

        syncDialog = new ConfirmDialogBuilder().setTitle(getString(R.string.delete_confirm_title))
                .setMessage(getString(R.string.delete_confirm))
                .setPositiveButton(getString(R.string.delete_confirm_ok))
                .setListener(new SyncDialogCallback(this))
                .attach(getActivity()).show();
		// The dialog is made non-cancelable so Back cannot dismiss it; the user must answer
		// through its buttons, which go to SyncDialogCallback.
		syncDialog.setCancelable(false);
		syncDialog.show();
	}

	private void dismissSyncDialog() {
		if (syncDialog != null) {
			syncDialog.dismiss();
			syncDialog = null;
		}
	}

	private void showOverlay() {
		// Removing the old overlay first keeps at most one. The new view is a translucent black
		// layer added to the window's decor view, so it covers the whole window.
		hideOverlay();

		overlayView = new View(getActivity());
		overlayView.setBackgroundColor(0x5b000000);

		((ViewGroup) getActivity().getWindow().getDecorView())
				.addView(overlayView);
	}

	private void hideOverlay() {
		if (overlayView != null) {
			((ViewGroup) getActivity().getWindow().getDecorView())
					.removeView(overlayView);

			overlayView = null;
		}
	}

	/**
	 * Fields declared here are still built before any lifecycle method runs, because field
	 * initializers run when the fragment is constructed.
	 */
	private DataSetObserver dataSetObserver = new DataSetObserverImpl(this);

	SyncCallback syncListener = new SyncListenerImpl(this);

	private AdapterCallback adapterCallback = new AdapterCallbackImpl(this);

	private void cancelSync() {
		// After this, syncTask is null, so a second call does nothing.
		if (syncTask != null) {
			syncTask.cancel();
			syncTask = null;
		}
	}

	public void enterSyncMode() {
		// Locks the search field, clear button, both tabs, the sync text and pull-to-refresh. It
		// then shows the sync bar and adds blank footer space, and the listener is told last,
		// after the whole UI has changed.
		syncing = true;
		adapter.setSyncing(syncing);
		searchEditText.setEnabled(false);
		clearButton.setEnabled(false);
		normalModeTab.setEnabled(false);
		otherModeTab.setEnabled(false);

		syncBar.setVisibility(View.VISIBLE);

		searchIcon.setImageResource(R.drawable.bm_sync_icon);
		countText.setText("");

		syncButtonText.setEnabled(false);

		listView.setMode(Mode.DISABLED);

		if (footerView == null) {
			footerView = new View(getActivity());
			// The footer is 60dp tall in pixels: at a density of 2.0 it is 120px. The width of -1
			// is MATCH_PARENT.
			int height = (int) (HipuApplication.getInstance()
					.getDisplayMetrics2().density * 60);

			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, height);
			footerView.setLayoutParams(lp);
		}

		listView.getRefreshableView().addFooterView(footerView);

		if (syncStateListener != null) {
			syncStateListener.onStateChanged();
		}
	}

	public void setSyncStateListener(SyncStateListener syncStateListener) {
		this.syncStateListener = syncStateListener;
	}

	/**
	 * Reverses enterSyncMode: it clears the adapter's selection, re-enables the controls, restores
	 * pull-from-start refreshing and removes the footer added on entry.
	 */
	public void exitSyncMode() {
		syncing = false;
		adapter.setSyncing(syncing);
		searchEditText.setEnabled(true);
		clearButton.setEnabled(true);
		normalModeTab.setEnabled(true);
		otherModeTab.setEnabled(true);

		adapter.clearSelection();

		syncBar.setVisibility(View.GONE);

		searchIcon.setImageResource(R.drawable.bm_sync_icon);
		countText.setText("");

		syncButtonText.setEnabled(true);

		listView.setMode(Mode.PULL_FROM_START);
		listView.getRefreshableView().removeFooterView(footerView);

		if (syncStateListener != null) {
			syncStateListener.onStateChanged();
		}
	}

	public boolean isSyncing() {
		return syncing;
	}

	public void refreshFilter() {
		// Filters the current adapter by the stored keyword without a new query, then updates the
		// empty views to match the result.
		adapter.applyFilter(keyword);
		updateEmptyView();
	}

	/**
	 * Static accessors let the listener, callback and dialog classes reach this fragment's private
	 * members.
	 */
	public static void updateEmptyViewFor(LocalDBListFragment f) {
		f.updateEmptyView();
	}

	public static void setNormalModeFor(LocalDBListFragment f) {
		f.setNormalMode();
	}

	public static void setOtherModeFor(LocalDBListFragment f) {
		f.setOtherMode();
	}

	public static void hideKeyboardFor(LocalDBListFragment f) {
		f.hideKeyboard();
	}

	public static void startSyncFor(LocalDBListFragment f) {
		f.startSync();
	}

	public static void cancelSyncFor(LocalDBListFragment f) {
		f.cancelSync();
	}

	public static void showLoadingDialogFor(LocalDBListFragment f) {
		f.showLoadingDialog();
	}

	public static void dismissLoadingDialogFor(LocalDBListFragment f) {
		f.dismissLoadingDialog();
	}

	public static void reloadListFor(LocalDBListFragment f) {
		f.reloadList();
	}

	public static void showSyncDialogFor(LocalDBListFragment f) {
		f.showSyncDialog();
	}

	public static void deleteSelectedFor(LocalDBListFragment f) {
		f.deleteSelected();
	}

	public static void loadNewsListFor(LocalDBListFragment f, NewsItem item, int position) {
		// The third argument is always false, and loadNewsList ignores it.
		f.loadNewsList(item, position, false);
	}

	public static void setKeyword(LocalDBListFragment f, String keyword) {
		// This sets only the field; the next reloadList replaces it with the text in the search
		// field.
		f.keyword = keyword;
	}

	public static CursorListAdapter getAdapter(LocalDBListFragment f) {
		return f.adapter;
	}

	public static PullToRefreshListView getListView(LocalDBListFragment f) {
		return f.listView;
	}

	public static CusEditText getSearchEditText(LocalDBListFragment f) {
		return f.searchEditText;
	}

	public static ImageView getClearButton(LocalDBListFragment f) {
		return f.clearButton;
	}

	public static TextView getCountText(LocalDBListFragment f) {
		return f.countText;
	}

	public static Filter.FilterListener getFilterListener(LocalDBListFragment f) {
		return f.filterListener;
	}
}
