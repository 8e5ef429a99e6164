/*
 * Shows the user's channels in a draggable grid above a grid of candidate channels, lets the user
 * switch a sort/edit mode on and off, and hands the chosen channel to a ChannelSelectTask. That
 * task works from the cached list, the grid's list and the candidate list. onCreate must find the
 * views before initViews wires the grids, and initViews must create gridAdapter before
 * loadChannelIdFromIntent uses it. isEditing is flipped only by toggleEditMode, while the back
 * path checks the grid's own edit state and a one-shot backPressed flag. Listeners in another
 * package reach the private state through the static bridge methods at the end.
 */
package com.wellatro.lrst.ui.navibar;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.HipuBaseActivity;
import com.wellatro.lrst.ui.widgets.SwipableVerticalLinearLayout;

import org.askerov.dynamicgrid.DynamicGridView;
import org.askerov.dynamicgrid.LockableScrollView;

import unnamed.FixedChannel;
import unnamed.StatEvents;
import unnamed.RequestManager;
import unnamed.ChannelSwipeListener;
import unnamed.GridItemLongClickListener;
import unnamed.GridItemClickListener;
import unnamed.SelectedBitmapListener;
import unnamed.CandidateItemClickListener;
import unnamed.EditPanelInListener;
import unnamed.EditPanelOutListener;
import unnamed.OpenChannelRunnable;
import unnamed.EditDoneListener;
import unnamed.EditClickListener;
import unnamed.CloseClickListener;
import unnamed.ChannelsCallback;
import unnamed.DropListener;
import unnamed.DragListener;
import unnamed.CandidateAdapter;
import unnamed.GridAdapter;
import unnamed.GridItemHolder;
import unnamed.ChannelCallback;
import unnamed.ChannelSelectTask;
import unnamed.ChannelOpenListener;
import unnamed.RecommendChannelRequest;
import unnamed.Channel;

public class ChannelListActivity extends HipuBaseActivity implements ChannelCallback {
	private final static String TAG = ChannelListActivity.class.getSimpleName();

	private DynamicGridView channelGridView;
	private GridView recommendGridView;
	private GridAdapter gridAdapter;
	private CandidateAdapter candidateAdapter;

	private View editPanel;
	private View doneButton;
	private View editButton;
	private View sortContainer;
	private TextView actionText;
	private View hintView;
	private LockableScrollView scrollView;
	private View closeButton;
	private View loadingView;
	private String channelId;

	/**
	 * Follows the mode as switched by toggleEditMode and starts false; onBackPressed calls
	 * leaveEditMode directly and leaves this flag unchanged.
	 */
	private boolean isEditing = false;
	/**
	 * Set on the first back press so that only that press runs openChannel(null); it is not
	 * cleared anywhere in this class.
	 */
	private boolean backPressed = false;
	/**
	 * Holds the groupChanged extra of the result read in onActivityResult, and stays false until
	 * such a result arrives.
	 */
	private boolean groupChanged = false;
	private SwipableVerticalLinearLayout swipeLayout = null;

	/**
	 * The branch is chosen from isEditing before it is flipped on the last line, so the flag
	 * always names the mode just entered; startDragPosition is used only when entering edit mode.
	 */
	private void toggleEditMode(int startDragPosition) {
		if (isEditing) {
			leaveEditMode();
			editButton.setVisibility(View.VISIBLE);
			sortContainer.setVisibility(View.GONE);
			candidateAdapter.notifyDataSetChanged();
		} else {
			enterEditMode(startDragPosition);
			editButton.setVisibility(View.GONE);
			sortContainer.setVisibility(View.VISIBLE);
		}
		isEditing = !isEditing;
	}

	private void openChannel(String channelId) {
		openChannelWithListener(channelId, null);
	}

	private void openChannelWithListener(String channelId, ChannelOpenListener listener) {
		openChannelWithOptions(channelId, true, listener);
	}

	/**
	 * Every open path ends here. The task is built with the RequestManager cached list, the grid's
	 * channels and the candidates, then runs with channelId, which is null when coming from
	 * onBackPressed.
	 */
	private void openChannelWithOptions(String channelId, boolean animated, ChannelOpenListener listener) {
		final ChannelSelectTask task = new ChannelSelectTask(this, RequestManager.getInstance().getCachedList(),
				gridAdapter.getChannelList(), candidateAdapter.getChannels());
		task.setAnimated(animated);
		task.setListener(listener);
		task.execute(channelId);
	}

	/**
	 * setItemsVisibility(VISIBLE) shows each item's content and, because the mark gets the
	 * opposite state, hides the recent marks (GONE).
	 */
	private void enterEditMode(int startDragPosition) {
		actionText.setText(getResources().getString(R.string.sort_done));
		setItemsVisibility(View.VISIBLE);
		channelGridView.a(startDragPosition);

		// Lock the first item while editing.
		View firstItemView = channelGridView.getChildAt(0);
		gridAdapter.setFixedItemState(firstItemView, true);

		// On API 11 and above the panel runs the slide_in_from_bottom animation with
		// EditPanelInListener; below that it is simply set GONE.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			animateEditPanelIn();
		} else {
			editPanel.setVisibility(View.GONE);
		}
	}

	/**
	 * The channel_id extra may be absent, in which case the adapter receives null.
	 */
	private void loadChannelIdFromIntent() {
		final Intent intent = getIntent();
		channelId = intent.getStringExtra("channel_id");
		gridAdapter.setChannelId(channelId);
	}

	/**
	 * Applies currentState to the content of every grid child except the first and gives recent
	 * marks the opposite state: INVISIBLE or GONE makes marks VISIBLE, anything else makes them
	 * GONE. For example, leaveEditMode passes INVISIBLE, so content hides and recent channels show
	 * their mark.
	 */
	private void setItemsVisibility(int currentState) {
		int count = channelGridView.getChildCount();
		int markVisibility = (currentState == View.INVISIBLE || currentState == View.GONE) ? View.VISIBLE : View.GONE;
		// With fewer than two children there is nothing past the fixed first item, and the
		// adapter's grid visibility is left unchanged as well.
		if (count < 2) {
			return;
		}
		for (int i = 1; i < count; i++) {
			View view = channelGridView.getChildAt(i);
			GridItemHolder holder = (GridItemHolder) view.getTag();

			if (holder.contentView != null) {
				holder.contentView.setVisibility(currentState);
			}

			if (holder.recentMarkView != null && holder.contentView != null) {
				final Channel channel = (Channel) holder.contentView.getTag(R.id.listview_item_line_one);
				// Only channels the application lists as recent get their mark changed; other
				// marks keep their current visibility.
				if (channel != null && HipuApplication.getInstance().containsRecentItem(channel.channelId)) {
					holder.recentMarkView.setVisibility(markVisibility);
				}
			}
		}
		gridAdapter.setGridVisibility(currentState);
	}

	/**
	 * Shows the loading view first. The request, built with 0 and "navigator", reports back
	 * through a ChannelsCallback that holds this activity.
	 */
	private void loadChannels() {
		loadingView.setVisibility(View.VISIBLE);
		ChannelsCallback callback = new ChannelsCallback(this);
		final RecommendChannelRequest request = new RecommendChannelRequest(callback, 0,
				"navigator", null);
		addListener(request);
		request.execute();
	}

	@TargetApi(11)
	private void showHintView() {
		hintView.setVisibility(View.VISIBLE);
	}

	/**
	 * GridAdapter is given the grid and 3. The grid is tied to scrollView, so onCreate must look
	 * up scrollView before this runs. Drop, drag, click, long-click and bitmap events all go to
	 * listeners that hold this activity.
	 */
	private void initViews() {
		channelGridView = (DynamicGridView) findViewById(R.id.grid_channel);
		gridAdapter = new GridAdapter(channelGridView, 3);
		gridAdapter.setCallback(this);

		channelGridView.setWobbleInEditMode(false);
		channelGridView.setAdapter(gridAdapter);
		channelGridView.setScrollViewIntegation(scrollView);
		channelGridView.setOnDropListener(new DropListener(this));
		channelGridView.setOnDragListener(new DragListener(this));
		channelGridView.setOnItemLongClickListener(new GridItemLongClickListener(this));
		channelGridView.setOnItemClickListener(new GridItemClickListener(this));
		channelGridView.setOnSelectedItemBitmapCreationListener(new SelectedBitmapListener(this));

		recommendGridView = (GridView) findViewById(R.id.grid_candidate);
		candidateAdapter = new CandidateAdapter(this);
		recommendGridView.setAdapter(candidateAdapter);
		recommendGridView.setOnItemClickListener(new CandidateItemClickListener(this));
	}

	@TargetApi(11)
	private void animateEditPanelIn() {
		final Animation slideIn = AnimationUtils.loadAnimation(this,
				R.anim.slide_in_from_bottom);
		slideIn.setAnimationListener(new EditPanelInListener(this));
		editPanel.startAnimation(slideIn);
	}

	@TargetApi(11)
	private void animateEditPanelOut() {
		final Animation slideOut = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_to_bottom);
		slideOut.setAnimationListener(new EditPanelOutListener(this));
		editPanel.startAnimation(slideOut);
	}

	/**
	 * Undoes enterEditMode: restores the sort_action text, hides item content while showing recent
	 * marks, unlocks the first item, and brings the edit panel back (animated on API 11 and above,
	 * otherwise made VISIBLE).
	 */
	private void leaveEditMode() {
		actionText.setText(getResources().getString(R.string.sort_action));
		channelGridView.a();
		setItemsVisibility(View.INVISIBLE);

		// Unlock the first item.
		View firstItemView = channelGridView.getChildAt(0);
		gridAdapter.setFixedItemState(firstItemView, false);
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			animateEditPanelOut();
		} else {
			editPanel.setVisibility(View.VISIBLE);
		}
	}

	private boolean isGridInEditMode() {
		return channelGridView.b();
	}

	/**
	 * The open waits for the candidate animation length plus 100 ms, so a 300 ms animation gives a
	 * 400 ms delay. The candidate adapter is reset at once, before the delayed OpenChannelRunnable
	 * runs.
	 */
	public void selectChannel(String channelId, boolean animated) {
		final int delay = getResources().getInteger(R.integer.channel_candidate_item_anim_length)
				+ 100;
		final Handler handler = new Handler();
		final Runnable openChannelTask = new OpenChannelRunnable(this, channelId, animated);
		handler.postDelayed(openChannelTask, delay);
		candidateAdapter.reset();
	}

	@Override
	public void onChannelSelected(Channel channel, int position) {
		// Fixed channels are not put back among the candidates.
		if (!(channel instanceof FixedChannel)) {
			candidateAdapter.insertChannel(0, channel);
		}
		candidateAdapter.notifyDataSetChanged();
	}

	public void selectCurrentChannel(boolean animated) {
		selectChannel(gridAdapter.getSelectedChannelId(), animated);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result with request code 6718 and a non-null data intent is read; super still
		// receives every result.
		if (requestCode == 6718 && data != null) {
			groupChanged = data.getBooleanExtra("groupChanged", false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onBack(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// The edit mode is left according to the grid's own state, not isEditing, before the null
		// channel is opened.
		if (!backPressed) {
			backPressed = true;
			if (isGridInEditMode()) {
				leaveEditMode();
			}
			openChannel(null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// pageName is assigned before super.onCreate so that the base class sees it.
		pageName = "uiChnList";

		super.onCreate(savedInstanceState);

		// Status bar style and background follow the base class's nightMode, while the layout
		// below follows the application's flag.
		if (nightMode) {
			if (HipuApplication.applyStatusBarStyle(this, false))
				getWindow().getDecorView().setBackgroundColor(getResources().getColor (
						R.color.common_bg_color_night) );
		} else{
			if (HipuApplication.applyStatusBarStyle(this, true)) {
				getWindow().getDecorView().setBackgroundColor(getResources().getColor(
						R.color.common_bg_color) );
			}
		}

		int viewID = R.layout.channel_list_layout;
		if (HipuApplication.getInstance().nightMode) {
			viewID = R.layout.channel_list_layout_night;
		}

		setContentView(viewID);

		scrollView = (LockableScrollView) findViewById(R.id.dynamic_scroll);
		swipeLayout = (SwipableVerticalLinearLayout) findViewById(R.id.channel_swipe);
		swipeLayout.setOnSwipingListener(new ChannelSwipeListener(this));

		editPanel = findViewById(R.id.edit_panel_container);
		doneButton = findViewById(R.id.dissmiss_done);
		actionText = (TextView) findViewById(R.id.action_text);
		doneButton.setOnClickListener(new EditDoneListener(this));
		editButton = findViewById(R.id.nav_action);
		editButton.setOnClickListener(new EditClickListener(this));

		sortContainer = findViewById(R.id.sort_container);
		sortContainer.setVisibility(View.GONE);
		hintView = findViewById(R.id.sort_tips);

		loadingView = findViewById(R.id.listview_bootstrap_placeholder);
		closeButton = findViewById(R.id.nav_close);
		closeButton.setOnClickListener(new CloseClickListener(this));

		// loadChannels shows loadingView found above; initViews then builds the adapters that
		// loadChannelIdFromIntent and the bridges rely on.
		loadChannels();
		initViews();
		loadChannelIdFromIntent();

		if (android.os.Build.VERSION.SDK_INT >= 11) {
			showHintView();
		}
		StatEvents.reportEvent(this, "PageChnEdt");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		gridAdapter.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (gridAdapter != null) {
			gridAdapter.refresh();
		}
	}

	/*
	 * Bridges for the listeners of this screen in the package unnamed.
	 */
	public static void toggleEditMode(ChannelListActivity activity, int startDragPosition) {
		activity.toggleEditMode(startDragPosition);
	}

	public static boolean isEditing(ChannelListActivity activity) {
		return activity.isEditing;
	}

	/**
	 * Unlike openChannel(String), callers choose the animation; no open listener is passed.
	 */
	public static void openChannel(ChannelListActivity activity, String channelId, boolean animated) {
		activity.openChannelWithOptions(channelId, animated, null);
	}

	public static GridAdapter getGridAdapter(ChannelListActivity activity) {
		return activity.gridAdapter;
	}

	public static CandidateAdapter getCandidateAdapter(ChannelListActivity activity) {
		return activity.candidateAdapter;
	}

	public static View getEditPanel(ChannelListActivity activity) {
		return activity.editPanel;
	}

	public static View getLoadingView(ChannelListActivity activity) {
		return activity.loadingView;
	}

	public static View getHintView(ChannelListActivity activity) {
		return activity.hintView;
	}
}
