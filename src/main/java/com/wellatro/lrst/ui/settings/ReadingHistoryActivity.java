/*
 * Lists reading history from AdUploader.queryReadingHistory through a HistoryCursorAdapter,
 * showing an empty view when there are no rows. The activity owns the adapter's cursor. setupList
 * closes the old one before installing a new adapter, reloadHistory swaps in a fresh query on
 * every resume and after clearing, and onDestroy closes the last one. Item clicks go to
 * HistoryItemClickListener, which reaches the private loadHistoryPage through the static
 * loadHistoryPageFor.
 */
package com.wellatro.lrst.ui.settings;

import android.annotation.TargetApi;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.HipuBaseFragmentActivity;
import com.wellatro.lrst.ui.widgets.SwipableVerticalLinearLayout;

import unnamed.AccountManager;
import unnamed.NewsItem;
import unnamed.AdUploader;
import unnamed.StatEvents;
import unnamed.PagedNewsList;
import unnamed.HistoryCursorAdapter;
import unnamed.ReadingHistorySwipingListener;
import unnamed.ReadingHistoryResumeRunnable;
import unnamed.HistoryItemClickListener;
import unnamed.LoadHistoryCallback;

public class ReadingHistoryActivity extends HipuBaseFragmentActivity {
	private ListView historyList;
	private HistoryCursorAdapter historyAdapter;
	private View emptyView;

	/**
	 * A null item does nothing. Otherwise the shared AccountManager.newsListBase is replaced by a
	 * paged list starting at the clicked position, discarding whatever list was there, and
	 * LoadHistoryCallback gets the item and position.
	 */
	private void loadHistoryPage(NewsItem item, int position) {
		if(item != null) {
			AccountManager.getInstance().newsListBase = new PagedNewsList(null, position, 14);
			AccountManager.getInstance().newsListBase.setupList(new LoadHistoryCallback(this, item, position), null);
		}
	}

	private void closeHistoryCursor() {
		if(historyAdapter != null && historyAdapter.getCursor()!=null)
			historyAdapter.getCursor().close();
	}
	
	private void setupList() {
		historyList.setEmptyView(emptyView);

		Cursor cursor = AdUploader.queryReadingHistory();
		// The previous adapter's cursor is closed only after the new query has run and before the
		// new adapter is installed.
		closeHistoryCursor();
		historyAdapter = new HistoryCursorAdapter(this, cursor);
		historyList.setAdapter(historyAdapter);

		historyList.setOnItemClickListener(new HistoryItemClickListener(this));
	}
	
	public static void loadHistoryPageFor(ReadingHistoryActivity a, NewsItem item, int position) {
		a.loadHistoryPage(item, position);
	}

	/**
	 * Needs historyAdapter to exist, which setupList in onCreate ensures before the first
	 * onResume. changeCursor closes the old cursor, so no separate close is needed here.
	 */
	public void reloadHistory() {
		Cursor cursor = AdUploader.queryReadingHistory();
		historyAdapter.changeCursor(cursor);
		historyAdapter.notifyDataSetChanged();
	}
	
    public void onBack(View v) {
    	onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 2130968597);
    }
    
    public void onClearAllRecords(View v) {
		AdUploader.clearReadingHistory();
		// Re-querying right after the clear empties the list, so the empty view appears.
		reloadHistory();
		
		StatEvents.reportEvent(this, "reading_history_clear_all_records");
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		pageName = "uiReadHistory";
		super.onCreate(savedInstanceState);

		if(nightMode){
			if(HipuApplication.applyStatusBarStyle(this, false)){
				this.getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.status_bar_night));
			}
		}else{
			if(HipuApplication.applyStatusBarStyle(this, true)){
				this.getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.status_bar));
			}
		}
		
		if(nightMode) {
			setContentView(R.layout.reading_history_night);
		}
		else {
			setContentView(R.layout.reading_history);
		}

		((SwipableVerticalLinearLayout)findViewById(R.id.root)).setOnSwipingListener(new ReadingHistorySwipingListener(this));

		emptyView = findViewById(R.id.empty_reading_history);
		historyList = (ListView) findViewById(R.id.history_list);

		setupList();
		StatEvents.reportEvent(this, "PageReadingHistory");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Closes the cursor still held by the adapter, the one from the last reloadHistory.
		closeHistoryCursor();
	}
	
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onResume() {
		super.onResume();

		// On API 11 and later, a night mode change made elsewhere flips the local flag and posts
		// ReadingHistoryResumeRunnable 1 ms later.
		if(HipuApplication.getInstance().nightMode!=nightMode && android.os.Build.VERSION.SDK_INT >10){
			nightMode = !nightMode;
			new Handler().postDelayed(new ReadingHistoryResumeRunnable(this),1);
		}
		
		// Re-queries on every resume, so articles read on other screens show up when the user
		// comes back.
		reloadHistory();
	}
}
