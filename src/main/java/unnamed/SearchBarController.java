/*
 * Drives the collapsible address and search header of the news screen. As content scrolls, it
 * shrinks or grows the header between two heights and scales the title size, margins and
 * background alpha with it. init must run after the activity's layout exists: it loads dimensions,
 * finds the views every other method uses, and registers a local broadcast receiver that destroy
 * unregisters. pause and resume gate the scroll-driven animation. show and hide toggle the bar and
 * shift the content switcher's top margin to match.
 */
package unnamed;

import com.wellatro.lrst.R;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.ui.content.NewsActivity;
import com.wellatro.lrst.ui.content.SwipableViewSwitcher;

public class SearchBarController {

	NewsItem source;

	SwipableViewSwitcher viewSwitcher;
	NewsActivity activity;

	/**
	 * Pixel bounds of the header, loaded from dimension resources in init; both are -1 until then.
	 */
	private int fullHeight = -1;
	private int minHeight = -1;
	private int marginDelta;
	private int maxRightMargin;
	private int heightDelta;
	private int touchSlop;
	/**
	 * Live header height; onScroll keeps it between minHeight and fullHeight, and resetHeader sets
	 * it back to fullHeight.
	 */
	private int currentHeight = -1;
	private boolean searchFocused = false;
	boolean searchOpen = false;
	private int densityScale = 3;
	private boolean showDefault = false;
	private float density;

	View searchBar = null;

	EditText searchInput = null;

	ImageButton clearButton = null;

	View cancelView = null;

	TextView titleView = null;
	View sideView = null;

	private int baseMargin;
	private int collapsedHeight;

	private boolean alignLeft = false;

	/**
	 * While true, onScroll ignores every delta; pause sets it after resetting the header.
	 */
	private boolean paused = false;

	/**
	 * Height last drawn by applyAnimationProgress; -1 forces the next call to redraw.
	 */
	private int lastHeight = -1;

	/**
	 * Height last passed on by onScroll, so clamped repeats at a limit skip the animation step.
	 */
	private int lastSetHeight = -1;

	boolean nightMode;

	/**
	 * Created with the controller, but registered only in init and unregistered in destroy.
	 */
	private BroadcastReceiver addressBarReceiver = new AddressBarReceiver(
			this);

	public SearchBarController(NewsActivity activity,
			NewsItem item, SwipableViewSwitcher viewSwitcher, boolean align) {
		// The activity is rejected up front because most methods read views and resources through
		// it.
		if (activity == null) {
			throw new IllegalArgumentException("");
		}
		this.activity = activity;
		this.alignLeft = align;
		this.source = item;
		// Night mode is read once, at construction.
		this.nightMode = HipuApplication.getInstance().nightMode;
		this.viewSwitcher = viewSwitcher;
	}

	/**
	 * ratio 0 is the smallest header. Alpha is ratio*255, text is 10+4*ratio sp and the margin
	 * factor is 1-ratio; for example, ratio 0.5 gives alpha 127, 12sp text and half of
	 * maxRightMargin.
	 */
	private void applyAnimationProgress(float ratio, int currentHeight) {
		if (lastHeight == currentHeight)
			return;
		lastHeight = currentHeight;
		Drawable background = getHeaderBackground();
		background.setAlpha((int) (ratio * 255));
		// The side view lags the background by 0.2, and values within 0.1 of zero snap to 0; ratio
		// 0.25 gives 0.05, shown as 0.
		float sideAlpha = ratio - .2f;
		if (Math.abs(sideAlpha) < .1) {
			sideAlpha = 0;
		}

		// API 11 and below use visibility instead: the side view shows only when sideAlpha is
		// exactly 1.
		if (Build.VERSION.SDK_INT > 11) {
			sideView.setAlpha(sideAlpha);
		} else {
			if (sideAlpha == 1f) {
				sideView.setVisibility(View.VISIBLE);
			} else {
				sideView.setVisibility(View.GONE);
			}
		}

		titleView.setBackgroundDrawable(background);
		float increment = 10 + (ratio * 4);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, increment);

		FrameLayout.LayoutParams titleLayout = (FrameLayout.LayoutParams) titleView
				.getLayoutParams();
		titleLayout.rightMargin = (int) (maxRightMargin * (1f - ratio));
		float formatRatio = 1f - ratio;
		// Title height goes linearly from collapsedHeight at ratio 0 to
		// collapsedHeight+heightDelta at ratio 1.
		titleLayout.height = (int) (collapsedHeight + (heightDelta * ratio));
		// Left-aligned layouts copy the right margin to the title's left; otherwise the side
		// view's left margin shrinks by the same factor.
		if (alignLeft) {
			titleLayout.leftMargin = titleLayout.rightMargin;
		} else {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sideView
					.getLayoutParams();
			params.leftMargin = (int) (formatRatio * maxRightMargin);
		}

		// Setting the same params object back makes the bar lay out again at the new height.
		searchBar.getLayoutParams().height = currentHeight;
		searchBar.setLayoutParams(searchBar.getLayoutParams());
	}

	/**
	 * Paints the window's decor view. In night mode this happens only when applyStatusBarStyle
	 * returns true, choosing the list or feedback colour by blackBg. In day mode it happens only
	 * when blackBg is true, using white. Nothing happens once the activity is finishing.
	 */
	private void applyBackgroundColor(boolean blackBg) {
		if (activity.isFinishing()) {
			return;
		}
		if (nightMode) {
			if (HipuApplication.applyStatusBarStyle(
					activity, false)) {
				int color = (blackBg ? activity.getResources().getColor(
						R.color.night_content_list_bg) : activity.getResources()
						.getColor(R.color.night_feedback_section_bg));
				activity.getWindow().getDecorView()
						.setBackgroundColor(color);
			}
		} else {
			if (blackBg) {
				int color = blackBg ? activity.getResources().getColor(
						R.color.white) : activity.getResources().getColor(
						R.color.detail_text_color);
				activity.getWindow().getDecorView()
						.setBackgroundColor(color);
			}
		}
	}

	private String extractHost(String item) {
		if (!TextUtils.isEmpty(item)) {
			final String MARK = "://";
			int start = item.indexOf(MARK);
			int end = item.indexOf('/', start + MARK.length());
			if (start != -1 && end != -1) {
				item = item.substring(start + MARK.length(), end);
			}
		}
		return item;
	}

	/**
	 * The margin is always written into the params object, but it is applied, and the parent
	 * relaid out, only while the switcher has a parent.
	 */
	private void setTopMargin(int topMargin) {
		ViewParent viewParent = this.viewSwitcher.getParent();
		FrameLayout.LayoutParams viewLayout = (FrameLayout.LayoutParams) this.viewSwitcher
				.getLayoutParams();
		viewLayout.topMargin = topMargin;
		if (viewParent != null) {
			this.viewSwitcher.setLayoutParams(viewLayout);
			viewParent.requestLayout();
		}
	}

	/**
	 * Looks views up by id on the activity, so it needs the content view set first; it connects
	 * the click, focus and editor-action handlers.
	 */
	private void initViews() {
		searchBar = activity.findViewById(R.id.search_bar);
		searchBar.setOnClickListener(new SearchBarCollapseListener(
				this));
		searchInput = (EditText) activity
				.findViewById(R.id.search_address_text);

		clearButton = (ImageButton) activity
				.findViewById(R.id.clear_search_address_text);

		cancelView = activity.findViewById(R.id.cancel_search);
		cancelView.setVisibility(View.GONE);

		titleView = (TextView) activity
				.findViewById(R.id.header_text);

		sideView = activity.findViewById(R.id.side_view);
		// In left-aligned mode, the side view is hidden and the search container's left margin
		// copies its right margin, so both sides match.
		if (sideView != null && alignLeft) {
			sideView.setVisibility(View.GONE);
			View titleLayout = activity
					.findViewById(R.id.search_package);

			RelativeLayout.LayoutParams searchLayout = (android.widget.RelativeLayout.LayoutParams) titleLayout
					.getLayoutParams();

			searchLayout.leftMargin = searchLayout.rightMargin;
			titleLayout.setLayoutParams(searchLayout);
		}

		touchSlop = ViewConfiguration.get(activity)
				.getScaledTouchSlop();

		titleView.setOnClickListener(new SearchBarToggleListener(
				this));

		searchInput
				.setOnFocusChangeListener(new SearchFocusListener(this));
		searchInput
				.setOnEditorActionListener(new SearchEditorActionListener(this));
	}

	/**
	 * Caret and text scroll go back to the start before focus is dropped, so a long address shows
	 * its beginning; then the keyboard hides and the title replaces the cancel view.
	 */
	final void collapseSearch() {
		searchFocused = false;
		if (searchInput != null) {
			searchInput.setSelection(0);
			searchInput.scrollTo(0, 0);
			searchInput.clearFocus();
		}
		hideKeyboard();
		titleView.setVisibility(View.VISIBLE);
		cancelView.setVisibility(View.GONE);

	}

	/**
	 * The reverse of collapseSearch; it leaves searchOpen unchanged.
	 */
	final void expandSearch() {
		searchFocused = true;
		titleView.setVisibility(View.GONE);
		cancelView.setVisibility(View.VISIBLE);
		searchInput.requestFocus();
	}

	private Drawable getHeaderBackground() {
		return nightMode ? activity.getResources().getDrawable(
				R.drawable.night_abs__ab_bottom_solid_time_custom)
				: (activity.getResources().getDrawable(
						R.drawable.abs__ab_bottom_solid_time_custom));
	}

	/**
	 * Restores the fully expanded header. Its 14sp title matches applyAnimationProgress at ratio
	 * 1. Both height caches are cleared so the next scroll redraws even at a height drawn before.
	 */
	final void resetHeader() {
		searchOpen = false;
		if (sideView != null && (!alignLeft)) {
			if (Build.VERSION.SDK_INT > 11) {
				sideView.setAlpha(1f);
			} else {
				sideView.setVisibility(View.VISIBLE);
			}
		}

		Drawable background = getHeaderBackground();
		if (titleView != null) {
			titleView.setBackgroundDrawable(background);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			titleView.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams titleLayout = (FrameLayout.LayoutParams) titleView
					.getLayoutParams();
			titleLayout.rightMargin = 0;
			titleLayout.height = (int) (density * 28);
		}
		// sideView must exist here, since its params are read without a null check.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sideView
				.getLayoutParams();
		params.leftMargin = 0;

		if (searchBar != null) {
			searchBar.getLayoutParams().height = fullHeight;
			searchBar.setLayoutParams(searchBar.getLayoutParams());
		}
		currentHeight = fullHeight;
		lastSetHeight = -1;
		lastHeight = -1;
	}

	/**
	 * Dimensions are loaded before initViews and before the header is set to full height.
	 * Addressbar broadcasts are received under the default category.
	 */
	public void init() {
		Resources resources = activity.getResources();
		fullHeight = (int) resources
				.getDimension(R.dimen.address_bar_height);
		minHeight = (int) resources
				.getDimension(R.dimen.header_height);
		maxRightMargin = (int) resources
				.getDimension(R.dimen.search_bar_offset);
		baseMargin = (int) resources
				.getDimension(R.dimen.header_top_margin);
		// Differences between the search and default dimensions, kept so that a ratio can scale
		// them.
		marginDelta = (int) (resources.getDimension(R.dimen.search_top_margin) - baseMargin);
		collapsedHeight = (int) resources
				.getDimension(R.dimen.header_margin_default_height);
		heightDelta = (int) (resources
				.getDimension(R.dimen.header_margin_search_height) - collapsedHeight);
		density = HipuApplication.getInstance().getDisplayMetrics2().scaledDensity;
		// Density is floored at 1, so densityScale is at least 1; for example, 2.75 truncates to
		// 2.
		if (density < 1.0f) {
			density = 1.0f;
		}
		densityScale = (int) (1 * density);
		initViews();
		currentHeight = fullHeight;
		IntentFilter intentfilter = new IntentFilter(
				"intent_addressbar");
		intentfilter.addCategory(Intent.CATEGORY_DEFAULT);

		LocalBroadcastManager.getInstance(this.activity)
				.registerReceiver(addressBarReceiver, intentfilter);
	}

	/**
	 * Positive deltaY shrinks the header. With minHeight 48 and fullHeight 96, deltaY 24 from 96
	 * gives 72 and ratio (72-48)/48 = 0.5; a further 60 clamps to 48, giving ratio 0.
	 */
	public void onScroll(int deltaY) {
		if (!paused) {
			currentHeight = currentHeight - deltaY;
			if (currentHeight < minHeight) {
				currentHeight = minHeight;
			} else if (currentHeight > fullHeight) {
				currentHeight = fullHeight;
			}
			// Further scrolling past a limit clamps to the same height and stops here.
			if (lastSetHeight != currentHeight) {
				lastSetHeight = currentHeight;

				float ratio = ((float) (currentHeight - minHeight))
						/ minHeight;
				applyAnimationProgress(ratio, currentHeight);
			}
		}
	}

	/**
	 * A null item only clears source. A non-null item copies its showFlag and pushes the switcher
	 * down by header_height.
	 */
	public void setSource(NewsItem item) {
		this.source = item;
		if (this.source != null) {
			this.showDefault = item.showFlag;
			FrameLayout.LayoutParams viewLayout = (FrameLayout.LayoutParams) viewSwitcher
					.getLayoutParams();
			viewLayout.topMargin = (int) viewSwitcher.getResources()
					.getDimension(R.dimen.header_height);
			viewSwitcher.setLayoutParams(viewLayout);
		}
	}

	/**
	 * The input shows the full string, and the title shows only the host part from extractHost.
	 */
	public void setUrl(String result) {
		searchInput.setText(result);
		titleView.setText(extractHost(result));
	}

	/**
	 * Acts only on a GONE bar, so repeated calls do not redo the margin and colour; the switcher
	 * then sits below the bar's height.
	 */
	public void show() {
		if (searchBar.getVisibility() == View.GONE) {
			searchBar.setVisibility(View.VISIBLE);

			float address_height = activity.getResources().getDimension(
					R.dimen.address_bar_height);
			setTopMargin((int) address_height);
			applyBackgroundColor(false);
		}
	}

	/**
	 * Acts only on a visible bar: the content moves back to the top edge and the decor gets the
	 * blackBg colour.
	 */
	public void hide() {
		if (searchBar.getVisibility() == View.VISIBLE) {
			searchBar.setVisibility(View.GONE);
			setTopMargin(0);
			applyBackgroundColor(true);
		}
	}

	public void invalidateView() {
		this.viewSwitcher.invalidate();
	}

	/**
	 * Uses the input's window token, so nothing happens before initViews has found searchInput.
	 */
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);

		if (imm != null && searchInput != null) {
			imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
		}
	}

	public void clearText() {
		if (searchInput != null) {
			searchInput.setText("");
		}
		if (titleView != null) {
			titleView.setText("");
		}
	}

	public void resetScrollOffset() {
		scrollOffset = 0;
	}

	private int scrollOffset;

	public void reset() {
		hideKeyboard();
		resetScrollOffset();
		resetHeader();
	}

	/**
	 * Pairs with the registration made in init.
	 */
	public void destroy() {
		LocalBroadcastManager.getInstance(this.activity)
				.unregisterReceiver(addressBarReceiver);
	}

	/**
	 * The header is reset before scrolling freezes, so a paused screen shows the full header and
	 * onScroll later resumes from fullHeight.
	 */
	public void pause() {
		resetHeader();
		paused = true;
	}

	public void resume() {
		paused = false;
	}

}
