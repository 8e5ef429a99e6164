/*
 * An activity that shows a horizontal gallery of categories above a list of channels for the
 * selected category. onCreate picks a day or night layout, reads the "categoryId" intent extra,
 * starts a category request and binds the views and listeners. Request results come back through
 * responseCallback to the static handle* bridges and then to onCategoriesLoaded,
 * onCreateChannelFinished or onDeleteChannelFinished. onCategoriesLoaded fills categories,
 * selectedIndex and channels and refreshes both adapters. The public static accessors let the
 * separate listener and adapter classes read and change the activity's private state.
 */
package com.wellatro.lrst.ui.search;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.ui.HipuBaseActivity;
import com.wellatro.lrst.ui.widgets.SwipableVerticalLinearLayout;

import java.util.Iterator;
import java.util.LinkedList;

import unnamed.AccountManager;
import unnamed.StatEvents;
import unnamed.Task;
import unnamed.TaskListener;
import unnamed.BackClickListener;
import unnamed.CategoryResponseCallback;
import unnamed.TabClickListener;
import unnamed.CategoryChannelListAdapter;
import unnamed.GalleryItemClickListener;
import unnamed.GalleryAdapter;
import unnamed.BackButtonClickListener;
import unnamed.FirstTabClickListener;
import unnamed.SecondTabClickListener;
import unnamed.SwipingListener;
import unnamed.ToastUtils;
import unnamed.CreateChannelRequest;
import unnamed.DeleteChannelRequest;
import unnamed.ChannelCategoriesRequest;
import unnamed.CategoryItem;
import unnamed.CategoryListData;
import unnamed.Channel;

public class CategoryChannelListActivity extends HipuBaseActivity implements SwipingListener {
  public View.OnClickListener backClickListener = new BackClickListener(this);
  public TaskListener responseCallback = new CategoryResponseCallback(this);
  /**
   * Starts as the intent extra; if that is null it is taken from the first successful response,
   * and later responses are compared against it to decide whether their channels are shown.
   */
  private String categoryId = null;
  /**
   * Set only once, from the first response that carries categories; later responses update the
   * channels cached on its items but never replace the list.
   */
  private LinkedList<CategoryItem> categories = null;
  private LinkedList<Channel> channels = null;
  public View.OnClickListener tabClickListener = new TabClickListener(this);
  public BaseAdapter channelAdapter = new CategoryChannelListAdapter(this);
  private Gallery gallery = null;
  private ListView listView = null;
  private SwipableVerticalLinearLayout swipeLayout = null;
  private ProgressBar progressBar = null;
  private View errorView = null;
  private View placeholderView = null;
  private View contentView = null;
  /**
   * Gallery position of categoryId, computed once when categories first arrive and written by the
   * listener classes through setSelectedIndex.
   */
  private int selectedIndex = 0;
  ImageView backButton = null;
  AdapterView.OnItemClickListener galleryItemClickListener = new GalleryItemClickListener(this);
  /**
   * Overwritten with scaledDensity in onCreate, so the adapters read the scaled value through
   * getDensity.
   */
  private float density = HipuApplication.getInstance().getDisplayMetrics2().density;
  /**
   * Gallery item width and text size read by the adapters; onCreate raises them to 100 and 20 on
   * an internal build.
   */
  private int itemWidth = 70;
  private float textSize = 14;
  public BaseAdapter galleryAdapter = new GalleryAdapter(this);
  /**
   * Number of extra requests allowed while no categories have loaded, so at most five requests are
   * made before the error view stays up.
   */
  private int retryCount = 4;

  /**
   * The static accessors below give the listener and adapter classes access to private fields;
   * setters return the value they store.
   */
  public static int setSelectedIndex(CategoryChannelListActivity activity, int selectedIndex)
  {
    activity.selectedIndex = selectedIndex;
    return selectedIndex;
  }

  public static String setCategoryId(CategoryChannelListActivity activity, String categoryId)
  {
    activity.categoryId = categoryId;
    return categoryId;
  }

  public static LinkedList getChannels(CategoryChannelListActivity activity)
  {
    return activity.channels;
  }

  public static LinkedList setChannels(CategoryChannelListActivity activity, LinkedList channels)
  {
    activity.channels = channels;
    return channels;
  }
  
  /**
   * Returns the same list instance, so the visible channels and the matching CategoryItem's cached
   * channels share one list.
   */
  private LinkedList<Channel> wrapChannels(LinkedList<Channel> list)
  {
    return list;
  }

  /**
   * Switches the subscribe button between its subscribed and unsubscribed look by setting the left
   * icon, label, text colour and background together.
   */
  private void setSubscribeButtonState(TextView view, boolean subscribed)
  {
    if (subscribed) {
      view.setCompoundDrawablesWithIntrinsicBounds(2130837997, 0, 0, 0);
      view.setText(2131296281);
      view.setTextColor(getResources().getColor(2131427356));
      view.setBackgroundResource(2130837999);
    } else {
      view.setCompoundDrawablesWithIntrinsicBounds(2130837996, 0, 0, 0);
      view.setText(2131296280);
      view.setTextColor(getResources().getColor(2131427364));
      view.setBackgroundResource(2130838054);
    }
  }

  public static void showSubscribeButtonState(CategoryChannelListActivity activity, TextView view, boolean subscribed)
  {
    activity.setSubscribeButtonState(view, subscribed);
  }

  public static void handleCreateChannelResult(CategoryChannelListActivity activity, CreateChannelRequest request)
  {
    activity.onCreateChannelFinished(request);
  }

  public static void handleDeleteChannelResult(CategoryChannelListActivity activity, DeleteChannelRequest request)
  {
    activity.onDeleteChannelFinished(request);
  }

  public static void handleCategoriesResult(CategoryChannelListActivity activity, ChannelCategoriesRequest request)
  {
    activity.onCategoriesLoaded(request);
  }

  /**
   * An empty or null id sends the request without a selected category, and the response then
   * supplies the default categoryId. The request is registered with addListener before it is
   * executed.
   */
  private void requestCategories(String categoryId)
  {
    ChannelCategoriesRequest request = new ChannelCategoriesRequest(this.responseCallback);
    if (!TextUtils.isEmpty(categoryId)) {
      request.selectCategory(categoryId);
    }
    addListener((Task) request);
    request.execute();
  }

  /**
   * The request must succeed both as a request and at the API level. Only the first returned
   * channel is added to the user's channels and recent items, and offlineSyncing is raised so the
   * change is synced. The toast shows after any success, even when no channel came back.
   */
  private void onCreateChannelFinished(CreateChannelRequest request)
  {
    if (request.getResult().isSuccess() && request.getApiResult().isSuccess()) {
      LinkedList<Channel> list = request.getChannels();
      if (list != null && list.size() > 0) {
        Channel channel = list.get(0);
        AccountManager.getInstance().currentUserData().addChannel(channel);
        HipuApplication.getInstance().addRecentItem(channel.id);
        HipuApplication.getInstance().offlineSyncing = true;
      }
      ToastUtils.showToastResId(2131296295, true);
    }
  }

  /**
   * Removes only the first deleted id from the user's channels. The toast and the offlineSyncing
   * flag happen only when at least one id came back.
   */
  private void onDeleteChannelFinished(DeleteChannelRequest request)
  {
    if (request.getResult().isSuccess() && request.getApiResult().isSuccess()) {
      String[] ids = request.getDeletedChannels();
      if (ids != null && ids.length > 0) {
        AccountManager.getInstance().currentUserData().removeChannel(ids[0]);
        HipuApplication.getInstance().offlineSyncing = true;
        ToastUtils.showToastResId(2131296565, true);
      }
    }
  }

  /**
   * A successful response hides the progress bar and shows the content. A failed response only
   * hides the progress bar. In both cases, the retry check at the end runs next.
   */
  private void onCategoriesLoaded(ChannelCategoriesRequest request)
  {
    if (request.getResult().isSuccess() && request.getApiResult().isSuccess()) {
      this.progressBar.setVisibility(View.GONE);
      this.contentView.setVisibility(View.VISIBLE);
      CategoryListData data = request.getCategories();
      // A response with no category data shows the error view and returns before the retry check,
      // so no further request is made.
      if (data == null || data.categories == null) {
        this.errorView.setVisibility(View.VISIBLE);
        return;
      }
      this.errorView.setVisibility(View.GONE);
      if (this.categoryId == null) {
        this.categoryId = data.categoryId;
      }
      if (this.categories == null) {
        this.categories = data.categories;
        // position of the requested category in the gallery
        Iterator<CategoryItem> iterator = this.categories.iterator();
        // Counts from the current selectedIndex (0 on first load). For ids [a, b, c] and
        // categoryId "b", the loop advances once past "a" and stops on "b", giving 1. If no id
        // matches, the index ends equal to the list size.
        while (iterator.hasNext() && !iterator.next().id.equals(this.categoryId)) {
          this.selectedIndex++;
        }
        this.galleryAdapter.notifyDataSetChanged();
        this.gallery.setSelection(this.selectedIndex);
      }
      if (data.channels != null) {
        LinkedList<Channel> list = wrapChannels(data.channels);
        // Channels for a category other than the current one are not shown, but they are still
        // cached on their CategoryItem in the loop below.
        if (this.categoryId == null || this.categoryId.equals(data.categoryId)) {
          this.channels = list;
          this.channelAdapter.notifyDataSetChanged();
        }
        for (CategoryItem item : this.categories) {
          if (item.id.equals(data.categoryId)) {
            item.channels = list;
            break;
          }
        }
      }
    } else {
      this.progressBar.setVisibility(View.GONE);
    }

    // retry a limited number of times while no categories are loaded
    if (this.categories == null || this.categories.size() < 1) {
      // Each retry asks for the same categoryId again. Once retryCount reaches 0, the error view
      // is shown instead.
      if (this.retryCount > 0) {
        this.retryCount--;
        requestCategories(this.categoryId);
      } else {
        this.errorView.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Subscription state is read live from the current user's data, so it reflects channels added or
   * removed by the handlers above.
   */
  public static boolean checkSubscribed(CategoryChannelListActivity activity, Channel channel)
  {
    return activity.isSubscribed(channel);
  }

  private boolean isSubscribed(Channel channel)
  {
    return AccountManager.getInstance().currentUserData().containsChannel(channel);
  }

  public static ListView getListView(CategoryChannelListActivity activity)
  {
    return activity.listView;
  }

  public static void loadCategories(CategoryChannelListActivity activity, String categoryId)
  {
    activity.requestCategories(categoryId);
  }

  /**
   * getPageName exposes the name set in onCreate. isNightMode, isNightTheme and usesNightMode all
   * return the same nightMode flag.
   */
  public static String getPageName(CategoryChannelListActivity activity)
  {
    return activity.pageName;
  }

  public static boolean isNightMode(CategoryChannelListActivity activity)
  {
    return activity.nightMode;
  }

  public static int getSelectedIndex(CategoryChannelListActivity activity)
  {
    return activity.selectedIndex;
  }

  public static ProgressBar getProgressBar(CategoryChannelListActivity activity)
  {
    return activity.progressBar;
  }

  public static View getContentView(CategoryChannelListActivity activity)
  {
    return activity.contentView;
  }

  public static LinkedList getCategories(CategoryChannelListActivity activity)
  {
    return activity.categories;
  }

  public static boolean isNightTheme(CategoryChannelListActivity activity)
  {
    return activity.nightMode;
  }

  public static int getItemWidth(CategoryChannelListActivity activity)
  {
    return activity.itemWidth;
  }

  public static float getDensity(CategoryChannelListActivity activity)
  {
    return activity.density;
  }

  public static boolean usesNightMode(CategoryChannelListActivity activity)
  {
    return activity.nightMode;
  }

  public static float getTextSize(CategoryChannelListActivity activity)
  {
    return activity.textSize;
  }
  
  /**
   * A right swipe on the swipe layout acts like the back key. Left swipes and double taps are
   * ignored.
   */
  @Override
  public void onSwipeRight()
  {
    onBackPressed();
  }
  
  @Override
  public void onSwipeLeft()
  {
  }
  
  @Override
  public void onDoubleTap()
  {
  }
  
  public void onBack(View view)
  {
    onBackPressed();
  }
  
  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
    // Called after super so the exit animation replaces the default one; 0 means the incoming
    // screen has no animation.
    overridePendingTransition(0, 2130968597);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Assigned before super.onCreate so the page name is already in place while the base class
    // initialises.
    this.pageName = "uiCategoryChnList";
    super.onCreate(savedInstanceState);

    // applyStatusBarStyle gets false in night mode and true otherwise. The window background is
    // painted only when it returns true.
    if (this.nightMode) {
      if (HipuApplication.applyStatusBarStyle(this, false)) {
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(
                2131427383));
      }
    }
    else if (HipuApplication.applyStatusBarStyle(this, true)) {
      getWindow().getDecorView().setBackgroundColor(getResources().getColor(
              2131427365));
    }

    if (this.nightMode) {
      setContentView(2130903126);
    }else {
      setContentView(2130903125);
    }

    // Replaces the unscaled density from the field initializer with the scaled one.
    this.density = HipuApplication.getInstance().getDisplayMetrics2().scaledDensity;
    this.categoryId = getIntent().getStringExtra("categoryId");

    // The request starts before the views below are looked up. onCategoriesLoaded uses
    // progressBar, contentView and errorView, so those are bound by the time it runs.
    requestCategories(this.categoryId);

    this.gallery = ((Gallery)findViewById(2131230859));
    this.gallery.setAdapter(this.galleryAdapter);
    this.gallery.setOnItemClickListener(this.galleryItemClickListener);

    this.listView = ((ListView)findViewById(2131230763));
    this.listView.setAdapter(this.channelAdapter);

    this.swipeLayout = ((SwipableVerticalLinearLayout)findViewById(2131230861));
    this.progressBar = ((ProgressBar)findViewById(2131230863));
    this.errorView = findViewById(2131230862);
    this.contentView = findViewById(2131230860);
    this.backButton = ((ImageView)findViewById(2131230738));

    this.backButton.setOnClickListener(new BackButtonClickListener(this));

    findViewById(2131231349).setOnClickListener(new FirstTabClickListener(this));
    findViewById(2131231350).setOnClickListener(new SecondTabClickListener(this));

    this.swipeLayout.setOnSwipingListener(this);

    // Enlarges gallery items for internal builds; the adapters read the new values through
    // getItemWidth and getTextSize.
    if (HipuApplication.getInstance().isInternalBuild()) {
      this.itemWidth = 100;
      this.textSize = 20;
    }
    StatEvents.reportEvent(this, "PageCategoryChnList");
  }

  @Override
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public void onResume()
  {
    super.onResume();

    // When the app-wide night mode no longer matches this screen, the activity flips its flag and
    // recreates itself so onCreate picks the other layout. recreate exists only from API 11, so on
    // older devices the screen keeps its old theme.
    if ((HipuApplication.getInstance().nightMode != this.nightMode) && (Build.VERSION.SDK_INT > 10)) {
      this.nightMode = (!this.nightMode);
      recreate();
    }
  }
}
